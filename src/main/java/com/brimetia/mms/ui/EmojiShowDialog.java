/*
 * An emoji picker dialog that inserts smiley text into the host activity's message editor and
 * redraws the editor text with emoji spans. All state is static, so the dialog, its click handlers
 * and the single instance made by initAllEmoji share one drawable cache, one editor reference and
 * one usage history. When the emoji plugin is present, each pick from the main grid is recorded in
 * a history of up to 20 distinct grid positions. The history is saved as JSON in a private file,
 * reloaded each time the dialog opens, and shown as a second grid. Without the plugin, the dialog
 * shows local drawables and a link to install it.
 */
package com.brimetia.mms.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.brimetia.mms.util.AndroidSmileyParser;
import com.brimetia.mms.util.EmojiParser;
import com.brimetia.mms.util.GoEmojiParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

public class EmojiShowDialog {
    /**
     * This is the cached main-grid drawables, rebuilt only when empty or when the parser instance
     * has changed since the last show.
     */
    private static ArrayList<Drawable> mDrawableList = new ArrayList<Drawable>();
    /**
     * This list is rebuilt on every show from mJsonArray, in the same order, so a history-grid
     * position indexes both.
     */
    private static ArrayList<Drawable> mDrawableListHistory = new ArrayList<Drawable>();
    /**
     * The history holds objects of the form {"emoji_index": n}, oldest first. Here n is a
     * main-grid position.
     */
    private static JSONArray mJsonArray = null;
    
    /**
     * The editor is refreshed on every show and read later by the grid click handlers, so they
     * always act on the editor of the most recent show.
     */
    private static EditText mTextEditor = null;
    private static Context mContext = null;
    private static EmojiParser mEmojiParser = null;
    
    private static EmojiShowDialog sInstance = null;
    
    /**
     * The context goes into a static field, so constructing any instance replaces the context that
     * every method here uses.
     */
    public EmojiShowDialog(Context context) {
        mContext = context;
    }
    
    /**
     * This reads the whole file in one read sized by available(). mJsonArray is reset only after
     * the JSON parses, so a missing or bad file leaves the current history as it was. Entries are
     * reloaded with saveData false, so the file is not rewritten while it is being read.
     */
    private void historyEmoji() {
        int size = 0;
        
        try (InputStream input = mContext.openFileInput("emojihistory.json")) {
            size = input.available();
            
            if (size > 0) {
                byte[] buffer = new byte[size];
                
                if (input.read(buffer) > 0) {
                    String Result = new String(buffer);
                    JSONObject jsonObjRecv = new JSONObject(Result);

                    JSONArray jsonArray = jsonObjRecv.getJSONArray("vallage");
                    
                    mJsonArray = null;
                    
                    for (int i = 0; i < jsonArray.length(); i++){
                        JSONObject jsonObj = (JSONObject) jsonArray.get(i);
                        
                        // The cast to Integer requires each stored index to be a JSON int, which
                        // is what recordEmoji writes.
                        recordEmoji((Integer)(jsonObj.get("emoji_index")), false);
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * With saveData false, the entry is appended as it is. With saveData true, a duplicate is
     * ignored, the oldest entry is dropped once 20 are held, and the file is rewritten.
     */
    private void recordEmoji(int index, boolean saveData) {
        int i;
        if (null == mJsonArray) {
            mJsonArray = new JSONArray();
        }
        
        try {
            if (saveData) {
                // A repeated index stops the loop early and leaves the history as it is, so it
                // holds no duplicates.
                for (i = 0; i < mJsonArray.length(); i++) {
                    JSONObject fobj = (JSONObject) mJsonArray.get(i);
                    if (((Integer)fobj.get("emoji_index")) == index) {
                        break;
                    }
                }
                if (i < mJsonArray.length()) {
                    return;
                }
                
                // Example: with 20 entries held and a new index 7, entries 1 to 19 are copied (19
                // left), then 7 is appended to make 20 again.
                if (mJsonArray.length() >= 20){
                    JSONArray newArray = new JSONArray();
                    
                    for (i = 1; i < mJsonArray.length(); i++){
                        JSONObject obj = (JSONObject)mJsonArray.get(i);
                        
                        newArray.put(obj);
                    }
                    
                    mJsonArray = newArray;
                }
            }
            
            JSONObject obj = new JSONObject();
            obj.put("emoji_index", index);
            
            mJsonArray.put(obj);
            
            if (saveData) {
                saveEmojiHistory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * MODE_PRIVATE replaces any earlier content of the file, so each save writes the full history.
     */
    private void writeData(String data, String filename) {
        try{
            OutputStream output = mContext.openFileOutput(filename,
                Context.MODE_PRIVATE);

            output.write(data.getBytes());
            output.close();
        }catch (IOException e){
            e.printStackTrace();
        }
    }
    
    /**
     * An empty history is never written, so clearing mJsonArray does not erase the file.
     */
    private void saveEmojiHistory() {
        if (null == mJsonArray || mJsonArray.length() <= 0) {
            return ;
        }
        
        String strValue = null;
        
        try {
            JSONStringer jsonText = new JSONStringer(); 
            
            // The "vallage" key must match the key that historyEmoji reads back.
            jsonText.object().key("vallage").value(mJsonArray).endObject(); 

            strValue = jsonText.toString();

            System.out.println(strValue); 
            
            writeData(strValue, "emojihistory.json");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * The context must be an Activity, because the editor is found through it by a resource name.
     * A null context shows nothing.
     */
    public void showEmojiDialog(final Context context) {
        if (context == null) {
            return ;
        }
        
        EmojiParser.init(context);
        EmojiParser.getInstance().checkEmoji();
        final EmojiParser emojiParser = EmojiParser.getInstance();
        
        // Comparing parser instances catches a re-init of EmojiParser, whose drawables may differ
        // from the cached ones.
        if (mDrawableList.size() <= 0 || emojiParser != mEmojiParser) {
            mDrawableList.clear();
            
            for (int index = 0; index < emojiParser.getSmileResIDs().size(); index++) {
                Drawable drawable = null;
                
                // With the plugin, each drawable is fetched by its integer resource id; without
                // it, a local drawable is used. Null drawables are left out of the grid.
                if (emojiParser.checkEmojiPlugin()) {
                    drawable = emojiParser.getEmojiDrawable(emojiParser.getSmileResIDs().get(index).intValue());
                } else {
                    drawable = emojiParser.getLocalEmojiDrawable(emojiParser.getSmileResIDs().get(index));
                }
                
                if (drawable != null) {
                    mDrawableList.add(drawable);
                }
            }
        }
        
        mEmojiParser = emojiParser;
        
        // Resource ids are looked up by name through the parser rather than through generated R
        // constants.
        int id = getResourceId("embedded_text_editor", "id");
        mTextEditor = ((EditText)((Activity)context).findViewById(id));

        if (emojiParser.checkEmojiPlugin()) {
            historyEmoji();
        }
        
        final Dialog emojigrid = new Dialog(context);
        emojigrid.setTitle("Emoji");
        emojigrid.setContentView(getResourceId("gridview", "layout"));
        
        // The history row and its divider are shown only when the plugin is present and the
        // history, just reloaded from the file, is not empty.
        if (mJsonArray != null && mJsonArray.length() > 0 && emojiParser.checkEmojiPlugin()) {
            emojigrid.findViewById(getResourceId("emojiline", "id")).setVisibility(View.VISIBLE);
            emojigrid.findViewById(getResourceId("gridemojihistory", "id")).setVisibility(View.VISIBLE);
            
            mDrawableListHistory.clear();
      
            int index = 0;
            
            try {
                for (index = 0; index < mJsonArray.length(); index++){
                    JSONObject jsonObj = (JSONObject) mJsonArray.get(index);
                
                    int index_resid = jsonObj.getInt("emoji_index");
                    // The stored grid position indexes getSmileResIDs. An exception stops the
                    // loop, keeping only the drawables gathered before it.
                    Drawable drawable =  emojiParser.getEmojiDrawable(emojiParser.getSmileResIDs().get(index_resid));
                
                    mDrawableListHistory.add(drawable);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
            
            GridView gridView = (GridView) emojigrid.findViewById(getResourceId("gridemojihistory", "id"));
            gridView.setAdapter(new GridAdapter(context, mDrawableListHistory, null));
            gridView.setColumnWidth(60);
            // The history as shown: a tap in the main grid may trim mJsonArray into a new array.
            final JSONArray shownHistory = mJsonArray;
     
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                @Override
                @TargetApi(Build.VERSION_CODES.CUPCAKE)
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    EmojiParser emojiParser = EmojiParser.getInstance();
                    int emojiIndex = mTextEditor.getSelectionStart();
                    Editable emojiText = mTextEditor.getEditableText();
                    String to = emojiText.toString();
                    int index = 0;
                    
                    // Position maps straight onto the shown history. If that lookup fails, index
                    // stays 0 and the first smiley text is inserted.
                    if (shownHistory != null){
                        try {
                            JSONObject jsonObj = (JSONObject) shownHistory.get(position);
                        
                            index = jsonObj.getInt("emoji_index");
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                
                    // The history stores main-grid positions, so the same position picks the
                    // smiley text.
                    String emojiString = emojiParser.getSmileyTexts().get(index);
            
                    emojiText.insert(emojiIndex, emojiString);
                
                    to = emojiText.toString();
                
                    replaceEmoji(to);
                }
            });
        } else {
        	emojigrid.findViewById(getResourceId("gridemojihistory", "id")).setVisibility(View.GONE);
        	emojigrid.findViewById(getResourceId("emojiline", "id")).setVisibility(View.GONE);
        }

        GridView gridView = (GridView) emojigrid.findViewById(getResourceId("gridemoji", "id"));
        
        gridView.setAdapter(new GridAdapter(context, mDrawableList, null));
        gridView.setColumnWidth(60);
 
        // A tap inserts the smiley text for that grid position at the cursor and then redraws the
        // whole editor through replaceEmoji.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            @TargetApi(Build.VERSION_CODES.CUPCAKE)
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EmojiParser emojiParser = EmojiParser.getInstance();
                int emojiIndex = mTextEditor.getSelectionStart();
                Editable emojiText = mTextEditor.getEditableText();
                String to = emojiText.toString();

                String emojiString = emojiParser.getSmileyTexts().get(position);
                          
                emojiText.insert(emojiIndex, emojiString);
                
                to = emojiText.toString();
                
                replaceEmoji(to);
                
                // Only plugin picks are recorded, and the saved value is the grid position, which
                // the history grid later maps back to both drawable and text.
                if (emojiParser.checkEmojiPlugin())
                    recordEmoji(position, true);    
            }
        }); 
        
        TextView tip = (TextView) emojigrid.findViewById(getResourceId("emojitip", "id"));
        // Without the plugin, the tip opens the plugin's store listing through a market URI. A
        // failure to start it, such as no app handling the URI, is only printed.
        if (!emojiParser.checkEmojiPlugin()){
            tip.setVisibility(View.VISIBLE);
            tip.setText(Html.fromHtml("<u>Install EmojiPlugin...</u>"));
            tip.setTextColor(Color.RED);
            
            tip.setOnClickListener(new View.OnClickListener() {
              public void onClick (View v) {
                try {
                  String uriString = "market://details?id=com.brimetia.mms.emoji&feature=top-free";
                  Uri uri = Uri.parse(uriString);
                  Intent intent = new Intent();
                  intent.setData(uri);
                  context.startActivity(intent);
                } catch (Exception e) {
                  e.printStackTrace();
                }     
              }
            });
            
        } else {
            tip.setVisibility(View.GONE);
        }
        
        emojigrid.show();
    }
    
    /**
     * The text passes through three parsers in a fixed order: EmojiParser works on the plain
     * string, and each later parser adds spans to the previous output.
     */
    public static CharSequence executeEmojiReplace(CharSequence s) {
        final EmojiParser emojiParser = EmojiParser.getInstance();
        CharSequence s1 = emojiParser.addSmileySpans(s.toString());   
        final GoEmojiParser goEmojiParser = GoEmojiParser.getInstance();
        CharSequence s2 = goEmojiParser.addSmileySpans(s1);
        final AndroidSmileyParser smileyParser = AndroidSmileyParser.getInstance();
        CharSequence s3 = smileyParser.addSmileySpans(s2);
                
        return s3;
    }
    
    /**
     * The cursor offset is read before setText replaces the content and is put back afterwards,
     * since replacing the text would otherwise move it. Empty text is left untouched.
     */
    private void replaceEmoji(CharSequence s) {
        if (s.toString().length() > 0) {
            int emojiIndex = mTextEditor.getSelectionStart();
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

            spannableStringBuilder.append(executeEmojiReplace(s.toString()));
        
            mTextEditor.setText(spannableStringBuilder);
                    
            mTextEditor.setSelection (emojiIndex, emojiIndex);
        }
    }
    
    /**
     * This returns null until initAllEmoji has run.
     */
    public static EmojiShowDialog getInstance() {
        return sInstance;
    }

    /**
     * The instance is created only once, so the parsers are initialised with the static context it
     * stored, not necessarily with the context passed to this call.
     */
    public static void initAllEmoji(final Context context) {
        if (sInstance == null) {
            sInstance = new EmojiShowDialog(context);
        }
                
        AndroidSmileyParser.init(mContext);
        EmojiParser.init(mContext);
        GoEmojiParser.init(mContext);
        GoEmojiParser.getInstance().checkEmoji();
    }
    
    private int getResourceId(String name, String type) {
        EmojiParser parser = EmojiParser.getInstance();

        return parser.getLocalResourceID(name, type);
    }  
}
