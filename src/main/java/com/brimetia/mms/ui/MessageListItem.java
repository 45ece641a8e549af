/*
 * Renders one row of a conversation list by binding a MessageItem to views that were inflated from
 * XML: a text bubble, an avatar badge, a timestamp, status icons, an optional MMS thumbnail and
 * optional download controls. bind picks a path by message type: notification indications go to
 * bindNotifInd, and every other type goes to bindCommonMessage, which builds the bubble text in
 * formatMessage and, for MMS, hands this view to a thumbnail presenter. As a SlideViewInterface,
 * thumbnail content arrives through setImage or setVideo, which composite it onto a square
 * background and cover bitmap. The isEditMode flag survives view recycling and is re-applied on
 * every bind; while it is set, a row click toggles a delete checkbox, and otherwise the click
 * opens the links found in the bubble. Retry requests go back to the owning screen through the
 * Handler passed to setMsgListItemHandler.
 */
package com.brimetia.mms.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Browser;
import android.provider.Telephony;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.LineHeightSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.QuickContactBadge;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimetia.mms.MmsApp;
import com.brimetia.mms.R;
import com.brimetia.mms.transaction.SmsReceiverService;
import com.brimetia.mms.transaction.TransactionService;
import com.brimetia.mms.util.DownloadManager;
import com.brimetia.mms.util.HelperPeople;
import com.brimetia.mms.util.SmileyParser;

import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The list row view. It also serves as the slide view target for the MMS thumbnail presenter and
 * as the click listener for the slideshow play button. onFinishInflate must run before bind,
 * because every bind step uses the views it looks up.
 */
public class MessageListItem extends LinearLayout implements
        SlideViewInterface, View.OnClickListener {
    public static final String EXTRA_URLS = "com.brimetia.mms.ExtraUrls";

    private static final String TAG = "MessageListItem";
    private static final boolean DEBUG = false;
    private static final StyleSpan STYLE_BOLD = new StyleSpan(Typeface.BOLD);

    private View mMsgListItem;
    private TextView mBodyTextView;
    private QuickContactBadge mAvatar;

    private RelativeLayout mDetailLayout;
    private ImageView mTimeDivider;
    private ImageView mContentDivider;
    private ImageView mLockedIndicator;
    private Button mDeliveredIndicator;
    private ImageView mDetailsIndicator;
    private TextView mTimeTextView;

    // For download message attachment
    private Button mDownloadButton;
    private TextView mDownloadingLabel;

    private View mMmsView;
    private ImageView mImageView;
    private Button mSlideShowButton;
    private Bitmap mmscover;
    private boolean isEditMode = false;

    private Handler mHandler;
    private MessageItem mMessageItem;
    private CheckBox mDeleteCheckedBox;

    private View mSendingIndicator;
    private boolean mMultiRecipients;
    private boolean mBlackBackground;

    static final int MSG_LIST_EDIT_MMS = 1;
    static final int MSG_LIST_EDIT_SMS = 2;
    static final int MSG_LIST_RETRY_MMS = 3;
    static final int MSG_LIST_RETRY_SMS = 4;

    /**
     * Logs a bitmap's dimensions at error level under its own tag, so the output shows even when
     * verbose logging is filtered out.
     */
    void
    printBitmap(Bitmap b)
    {
      Log.e("MyMMS", "w=" + b.getWidth() + " h=" + b.getHeight());
    }

    /**
     * Logs a single width value at error level, for the same ad hoc tracing as printBitmap.
     */
    void
    logOut(int w)
    {
      Log.e("MyMMS:", "w is " + w);
    }

    /**
     * Recomputed from the box id on each bindCommonMessage; inflateMmsView, enterEditMode,
     * leaveEditMode and generateMMSBitmapRaw read it to decide which side of the row the bubble
     * sits on. bindNotifInd does not change it.
     */
    private boolean mIsOutgoing = true;

    /**
     * Built in onFinishInflate from the avatar's measured layout params, so it is null until
     * inflation finishes.
     */
    private LeadingMarginSpan mLeadingMarginSpan;
    /**
     * A line height span that lowers each line's ascent by 10 pixels, which adds 10 pixels of
     * space above every line it covers.
     */
    private LineHeightSpan mSpan = new LineHeightSpan() {
        public void chooseHeight(CharSequence text, int start,
                int end, int spanstartv, int v,
                android.graphics.Paint.FontMetricsInt fm) {
            fm.ascent -= 10;
        }
    };

    TextAppearanceSpan mTextSmallSpan = new TextAppearanceSpan(mContext,
            android.R.style.TextAppearance_Small);

    /**
     * Only the two-argument constructor sets this; a row built with the one-argument constructor
     * leaves it null.
     */
    ForegroundColorSpan mColorSpan = null; // set in ctor

    public MessageListItem(Context context) {
        super(context);
    }

    /**
     * The inflation constructor, which the XML layout uses. It reads the timestamp colour once so
     * the span can be reused for every bind.
     */
    public MessageListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        int color = mContext.getResources().getColor(R.color.timestamp_color);
        mColorSpan = new ForegroundColorSpan(color);
    }

    /**
     * Looks up every fixed child view once and applies the user's font size preference, so bind
     * never has to search the hierarchy. The MMS and download views live in view stubs and are
     * looked up lazily later.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        setSelected(false);

        mMsgListItem = findViewById(R.id.msg_list_item);

        mBodyTextView = (TextView) findViewById(R.id.text_view);

        // Font size setting
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The preference is stored as a string, so it must parse as an integer. The default of 18
        // is used when the key is absent.
        String fontSize = sharedPreferences.getString("pref_key_mms_message_font_size", "18");
        int fSize = Integer.parseInt(fontSize);
        mBodyTextView.setTextSize(fSize);

        mTimeTextView = (TextView) findViewById(R.id.sms_time_view);
        // The timestamp text follows the body size in two steps: a body size of 18 gives a 15 sp
        // timestamp, and a body size of 14 gives 13 sp.
        mTimeTextView.setTextSize(fSize >= 16 ? (float) 15.0 : (float) 13.0);

        mDetailLayout = (RelativeLayout) findViewById(R.id.brimetia_sms_detail_content_layout);
        mLockedIndicator = (ImageView) findViewById(R.id.locked_indicator);
        mDeliveredIndicator = (Button) findViewById(R.id.delivered_indicator);
        mSendingIndicator = findViewById(R.id.sending_indicator);
        mDetailsIndicator = (ImageView) findViewById(R.id.details_indicator);

        mDeleteCheckedBox = (CheckBox) findViewById(R.id.brimetia_delete_confirm_checkbox);
        mTimeDivider = (ImageView) findViewById(R.id.sms_edit_divider_time);
        mContentDivider = (ImageView) findViewById(R.id.sms_edit_divider_content);
        mAvatar = (QuickContactBadge) findViewById(R.id.avatar);

        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams)mAvatar.getLayoutParams();
        final int indentWidth = layoutParams.width + layoutParams.rightMargin +
                layoutParams.leftMargin;
        final int lineheight = mBodyTextView.getLineHeight();
        final int textpaddingTop = mBodyTextView.getPaddingTop();

        // Number of text lines that sit beside the avatar badge
        final int indentLineCount = (layoutParams.height + layoutParams.topMargin
                - textpaddingTop - 1) / lineheight + 1;

        // Indents the first lines of text so they clear the avatar. The line count is a ceiling
        // division: for an avatar 48 px high with a 4 px top margin, a 6 px text top padding and a
        // 20 px line height, (48 + 4 - 6 - 1) / 20 + 1 = 3 lines. Each of those lines is shifted
        // right by the avatar width plus both horizontal margins, and later lines are not shifted.
        mLeadingMarginSpan = new LeadingMarginSpan.LeadingMarginSpan2() {
         @Override
             public void drawLeadingMargin(Canvas c, Paint p, int x, int dir,
                 int top, int baseline, int bottom,
                 CharSequence text, int start, int end,
                 boolean first, Layout layout) {
            }
            @Override
            public int getLeadingMargin(boolean first) {
               return first == true ? indentWidth : 0;
            }

            @Override
            public int getLeadingMarginLineCount() {
              return indentLineCount;
            }
        };
    }

    /**
     * A NoSuchMethodError raised anywhere inside bindCommonMessage is printed and swallowed. The
     * row then keeps whatever views had been updated before the error, and no exception reaches
     * the adapter.
     */
    private void bindCommon(MessageListAdapter.AvatarCache cache, MessageItem msgItem) {
        try {
            bindCommonMessage(cache, msgItem);
        } catch(java.lang.NoSuchMethodError e) {
            e.printStackTrace();
        }
    }

    /**
     * The entry point from the adapter. It stores the item first, because generateMMSBitmap,
     * getGroupContact and formatMessage read mMessageItem during binding rather than taking it as
     * a parameter.
     */
    public void bind(MessageListAdapter.AvatarCache cache, MessageItem msgItem, Boolean blackbackground) {
        mMessageItem = msgItem;
        mBlackBackground = blackbackground;
        // Long clicks are turned off for the row itself, so any context menu must come from a
        // child view, such as the thumbnail's long click listener.
        setLongClickable(false);

        switch (msgItem.mMessageType) {
            case 130: // notification indication
                bindNotifInd(msgItem);
                break;

            default:
                bindCommon(cache, msgItem);
                break;
        }
    }

    public MessageItem getMessageItem() {
        return mMessageItem;
    }

    /**
     * Without a handler, the retry dialog built in setErrorIndicatorClickListener posts nothing.
     */
    public void setMsgListItemHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * Binds an MMS that has not been downloaded yet. The bubble shows the message size and an
     * expiry time, and the download controls reflect the current DownloadManager state for the
     * message URI.
     */
    private void bindNotifInd(final MessageItem msgItem) {
        hideMmsViewIfNeeded();

        // Rounds the size up to whole kilobytes: 1500 bytes gives (1500 + 1023) / 1024 = 2, 1024
        // gives 1, and 0 gives 0.
        String msgSizeText = mContext.getString(R.string.message_size_label)
                                + String.valueOf((msgItem.mMessageSize + 1023) / 1024)
                                + mContext.getString(R.string.kilobyte);

        CharSequence formattedMessage = msgItem.getCachedFormattedMessage();

        // The cached text is used when present. Otherwise the text is formatted with a null body,
        // so only the group contact prefix and the subject can contribute.
        if (formattedMessage == null) {
            formattedMessage = formatMessage(msgItem, msgItem.mContact, null,
                    msgItem.mSubject,
                    msgSizeText + "\n" + msgItem.mTimestamp,
                    msgItem.mHighlight, msgItem.mTextContentType);
        }

        if (formattedMessage.length() != 0) {
            mBodyTextView.setText(formattedMessage);
            mBodyTextView.setVisibility(View.VISIBLE);
        } else {
            mBodyTextView.setVisibility(View.GONE);
        }

        // Both branches inflate the download stub first, because the button and label stay null
        // until that stub has been inflated once.
        switch (DownloadManager.getInstance().getState(msgItem.mMessageUri)) {
            case DownloadManager.STATE_DOWNLOADING:
                inflateDownloadControls();
                mDownloadingLabel.setVisibility(View.VISIBLE);
                mDownloadButton.setVisibility(View.GONE);
                break;
            default:
                inflateDownloadControls();
                mDownloadingLabel.setVisibility(View.GONE);
                mDownloadButton.setVisibility(View.VISIBLE);

                // The click flips the controls to the downloading state right away, before the
                // service has done any work, so the UI does not wait for DownloadManager to report
                // a new state.
                mDownloadButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDownloadingLabel.setVisibility(View.VISIBLE);
                        mDownloadButton.setVisibility(View.GONE);

                        // The service receives the message URI as a string extra, together with
                        // the integer type extra.
                        Intent intent = new Intent(mContext, TransactionService.class);
                        intent.putExtra("uri",
                                msgItem.mMessageUri.toString());
                        // retrieve transaction
                        intent.putExtra("type", 1);
                        mContext.startService(intent);
                    }
                });
                break;
        }

        // A recycled row keeps isEditMode from its previous item, so the edit layout is re-applied
        // on every bind.
        if (isEditMode)
            enterEditMode();
        else
            leaveEditMode();

        mTimeTextView.setText(mContext.getString(R.string.expire_on, msgItem.mTimestamp));
        mTimeTextView.setVisibility(View.VISIBLE);

        mLockedIndicator.setVisibility(View.GONE);
        mDeliveredIndicator.setVisibility(View.GONE);
        mDetailsIndicator.setVisibility(View.GONE);

        // Left and right indicators are reset explicitly because the recycled row may still show
        // icons from a normal message.
        drawLeftStatusIndicator(msgItem.mBoxId);
    }

    /**
     * Converts density-independent pixels to device pixels: at a density of 1.5, 10 dp becomes 15
     * px, truncated toward zero.
     */
    private int dip2px(float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                getResources().getDisplayMetrics());
    }

    /**
     * Caps the bubble width at a value computed by HelperPeople for this context, so long text
     * wraps instead of pushing past the status icons.
     */
    private void setBubbleWidth() {
        mBodyTextView.setMaxWidth(HelperPeople.getBubbleWidth(mContext));
    }

    public void setMultiRecipients(boolean mutiRecipients)
    {
        mMultiRecipients = mutiRecipients;
    }

    /**
     * Binds SMS and downloaded MMS rows. The steps are: bubble side and background, avatar, text,
     * timestamp visibility, optional thumbnail, edit mode, then status icons. The thumbnail step
     * must follow the mIsOutgoing update, because inflateMmsView places the MMS view by that flag.
     */
    private void bindCommonMessage(final MessageListAdapter.AvatarCache cache, final MessageItem msgItem) {
        // Since the message text should be concatenated with the sender's
        // address(or name), I have to display it here instead of
        // displaying it by the Presenter.
        if (mDownloadButton != null) {
            // The download stub may have been inflated by an earlier notification binding of this
            // recycled row, so its controls are hidden whenever they exist.
            mDownloadButton.setVisibility(View.GONE);
            mDownloadingLabel.setVisibility(View.GONE);
        }

        mBodyTextView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

        setBubbleWidth();

        // Get and/or lazily set the formatted message from/on the
        // MessageItem.  Because the MessageItem instances come from a
        // cache, the hit rate on avoiding the
        // expensive formatMessage() call is very high.
        CharSequence formattedMessage = null;
        // Outgoing or incoming is decided by the box id, and that value drives both the avatar
        // address and the bubble placement below.
        mIsOutgoing = Telephony.Sms.isOutgoingFolder(msgItem.mBoxId);

        String addrStr = null;
        if (!Telephony.Sms.isOutgoingFolder(msgItem.mBoxId)) {
            addrStr = msgItem.mAddress;
            mBodyTextView.setBackgroundResource(MessagingPreferenceActivity
                    .getSmsInTextId(mContext));
        } else {
            // For outgoing messages the avatar is looked up by the device's own line number, as
            // reported by the telephony manager, and not by the recipient's address.
            TelephonyManager mTelephonyManager = MmsApp.getApplication()
                    .getTelephonyManager();
            addrStr = mTelephonyManager.getLine1Number();
            mBodyTextView.setBackgroundResource(MessagingPreferenceActivity
                    .getSmsOutTextId(mContext));

            // Moves the outgoing bubble off the parent's left edge and anchors it to the left of
            // the status icons.
            RelativeLayout.LayoutParams lp =
                (RelativeLayout.LayoutParams)(mBodyTextView.getLayoutParams());
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            lp.addRule(RelativeLayout.LEFT_OF, R.id.status_icons);
            lp.addRule(RelativeLayout.RIGHT_OF, -1);
        }

        // With no address, for example when the line number is unavailable, the badge is cleared
        // so it does not keep the previous row's contact.
        if (!TextUtils.isEmpty(addrStr)) {

            // for recipients
            MessageListAdapter.AvatarCache.ContactData contactData = cache.get(addrStr);

            // The cache returns contact data for the address. When it has a contact URI the badge
            // opens that contact; otherwise the badge resolves the number itself, lazily, when
            // tapped.
            mAvatar.setImageDrawable(contactData.getAvatar());
            Uri uri = contactData.getContactUri();
            if (uri != null) {
                mAvatar.assignContactUri(uri);
            } else {
                mAvatar.assignContactFromPhone(addrStr, true);
            }
        } else {
            mAvatar.setImageDrawable(null);
            mAvatar.assignContactUri(null);
        }

        // formatMessage receives msgItem.mAddress, not addrStr, so the group prefix names the
        // sender even on outgoing rows.
        formattedMessage = msgItem.getCachedFormattedMessage();
        if (formattedMessage == null) {
            formattedMessage = formatMessage(msgItem, msgItem.mAddress,
                msgItem.mBody, msgItem.mSubject, msgItem.mTimestamp, msgItem.mHighlight,
                msgItem.mTextContentType);
        }

        if (formattedMessage.length() != 0) {
            mBodyTextView.setText(formattedMessage);
            mBodyTextView.setVisibility(View.VISIBLE);
        } else {
            mBodyTextView.setVisibility(View.GONE);
        }

        mTimeTextView.setText(msgItem.mTimestamp);

        // The returned boolean is not used here; the call only switches the timestamp's
        // visibility.
        checkTimeStamp(msgItem.getDate());

        // The presenter is given this view, so thumbnail content comes back through setImage or
        // setVideo. Because those methods inflate the MMS view themselves, present() can run
        // before inflateMmsView.
        if (!msgItem.isSms()) {
            Presenter presenter = PresenterFactory.getPresenter(
                    "MmsThumbnailPresenter", mContext,
                    this, msgItem.mSlideshow);

            // use this present only for mms cover not image and to slideshow
            presenter.present();
            // inflateMmsView must run before setOnClickListener and drawPlaybackButton, because
            // both use views that exist only after the stub has been inflated.
            if (msgItem.mAttachmentType != 0) { // not plain text
                inflateMmsView();
                mMmsView.setVisibility(View.VISIBLE);
                setOnClickListener(msgItem);
                drawPlaybackButton(msgItem);
            } else {
                hideMmsViewIfNeeded();
            }
        } else {
            hideMmsViewIfNeeded();
        }

        if (isEditMode)
            enterEditMode();
        else
            leaveEditMode();
        drawLeftStatusIndicator(msgItem.mBoxId);
        drawRightStatusIndicator(msgItem);
        requestLayout();
    }

    /**
     * When the always-show preference is on, this method leaves the timestamp's visibility alone
     * and returns false. Otherwise the adapter decides, per date index, whether this row shows its
     * time; the result is returned and applied to the time view.
     */
    private boolean checkTimeStamp(long date) {
        boolean ret = false;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        boolean canShow = sharedPreferences.getBoolean("pref_key_show_timestamp_always", false);
        if (!canShow) {
            int index = MessageListAdapter.getTimestampIndex(date);

            ret = MessageListAdapter.getTimeshowStatus(index);
            String dump = "ret = " + ret + " index = " + index
                    + "date = " + date;

            if (DEBUG) Log.e("Mms", dump);

            if (!ret && mTimeTextView != null) {
                mTimeTextView.setVisibility(View.GONE);
            } else if(ret && mTimeTextView != null) {
                mTimeTextView.setVisibility(View.VISIBLE);
            }
        }
        return ret;
    }

    /**
     * The MMS stub is inflated only on first use, so a row that never showed a thumbnail has
     * nothing to hide.
     */
    private void hideMmsViewIfNeeded() {
        if (mMmsView != null) {
            mMmsView.setVisibility(View.GONE);
        }
    }

    /**
     * The media playback callbacks of SlideViewInterface are empty, because the row shows only a
     * still thumbnail.
     */
    public void startAudio() {
    }

    public void startVideo() {
    }

    public void setAudio(Uri audio, String name, Map<String, ?> extras) {
    }

    /**
     * Turns the sending indicator on for every MMS, and for SMS only when the sending-status
     * preference is enabled. It never hides the indicator; formatMessage does that when the item
     * is not sending.
     */
    private void checkSendingStatus(MessageItem msgItem) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        boolean fshow = sharedPreferences.getBoolean("pref_key_sending_status", false);
        if (msgItem.isMms() || fshow) {
            // Show the sending indicator
            if (mSendingIndicator != null) {
                mSendingIndicator.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds a square thumbnail by cropping the centre of the picture, masking it with a
     * background bitmap and drawing a cover on top. The outgoing branch mirrors the background and
     * cover horizontally instead of scaling them.
     */
    public Bitmap generateMMSBitmapRaw(Bitmap bitmap) {

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int squareSize;
        // The side is 96 scaled by the smaller of the height/480 and width/320 ratios. For an 800
        // by 480 portrait screen: 800/480 = 1.67 and 480/320 = 1.5, so the side is 96 * 1.5 = 144
        // px.
        float hsquare = (float) dm.heightPixels / 480;
        float wsquare = (float) dm.widthPixels / 320;
        if (hsquare <= wsquare) {
            squareSize = (int) (96 * hsquare);
        } else {
            squareSize = (int) (96 * wsquare);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int neww, newh;

        // Picks the largest centred square: for a 640 by 480 picture the square side is 480.
        if (width > height) {
            neww = height;
            newh = height;
        } else {
            neww = width;
            newh = width;
        }
        // initialize background bitmap
        Bitmap mmsbound;

        // The background is copied as mutable ARGB_8888 because the Canvas below draws into it.
        if (!mIsOutgoing) {
            mmsbound = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
                    R.drawable.brimetia_mms_bg), squareSize, squareSize, false)
                    .copy(Bitmap.Config.ARGB_8888, true);
            mmscover = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
                    R.drawable.brimetia_mms_cover), squareSize, squareSize, false);
        } else {
            // preScale(-1, 1) flips both bitmaps horizontally, so the outgoing bubble's tail faces
            // the other way.
            Matrix matrix = new Matrix();
            matrix.preScale(-1.0f, 1.0f);
            Bitmap bitmapTmp = BitmapFactory.decodeResource(getResources(), R.drawable.brimetia_mms_bg);
            // In the outgoing branch the side becomes a fixed 193 px of the decoded resource,
            // reduced to the resource width if that is narrower, so createBitmap never reads past
            // the source's right edge.
            squareSize = 193;
            if (bitmapTmp.getWidth() < squareSize) {
                squareSize = bitmapTmp.getWidth();
                Log.e(TAG, "setImage: bitmap width to small: ");
            }

            // Cuts the top-left square of the decoded background and mirrors it. The result is not
            // rescaled to screen size.
            mmsbound = Bitmap.createBitmap(
                    bitmapTmp, 0, 0,
                    squareSize, squareSize, matrix, false);

            mmscover = Bitmap.createBitmap(
                    BitmapFactory.decodeResource(getResources(), R.drawable.brimetia_mms_cover), 0, 0,
                    squareSize, squareSize, matrix, false);
        }

        Paint mTextPaint = new Paint();
        mTextPaint.setTextSize(25);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setARGB(0xff, 0xff, 0xff, 0xff);
        Canvas bcanvas = new Canvas(mmsbound);

        // With SRC_IN the photo is kept only where the background already has alpha, so the
        // background's shape acts as the thumbnail's mask.
        mTextPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Centred crop rectangle: for 640 by 480 it is left (640 - 480) / 2 = 80, top 0, right 640
        // - 80 = 560, bottom 480.
        Rect src = new Rect((width - neww) / 2, (height - newh) / 2,
                width - (width - neww) / 2, height - (height - newh) / 2);
        Rect des = new Rect(0, 0, squareSize, squareSize);
        // Scales the cropped square into the full destination square.
        bcanvas.drawBitmap(bitmap, src, des, mTextPaint);
        mTextPaint.setXfermode(null);
        // The cover is drawn with normal blending after the transfer mode is cleared, so it frames
        // the masked photo instead of being masked itself.
        bcanvas.drawBitmap(mmscover, 0, 0, mTextPaint);
        return mmsbound;
    }

    /**
     * Once an MMS is no longer sending and an indicator view exists, this hides the indicator,
     * calls SmsReceiverService.sendSuccess, and, if the host is ComposeMessageActivity, sets its
     * sent progress to complete at 100.
     */
    private void checkMmsSendingStatus(MessageItem msgItem) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        if (msgItem.isMms() && !msgItem.isSending()) {
            if (mSendingIndicator != null) {
                mSendingIndicator.setVisibility(View.GONE);
                SmsReceiverService.sendSuccess(mContext);
                if (mContext instanceof ComposeMessageActivity) {
                    ((ComposeMessageActivity)mContext).updateSentProgress(true, 100);
                }
            }
        }
    }

    /**
     * Thumbnail callback for image slides. A null bitmap is replaced by the missing-picture
     * placeholder, so the row always has something to show.
     */
    public void setImage(String name, Bitmap bitmap) {
        inflateMmsView();

        try {
            // An OutOfMemoryError from decoding or compositing is logged and swallowed, so binding
            // continues without a thumbnail.
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_missing_thumbnail_picture);
            }
            Bitmap mmsbp = generateMMSBitmap(bitmap);

            if (mmsbp != null)
                 mImageView.setImageBitmap(mmsbp);

            mImageView.setVisibility(VISIBLE);
        }
        catch (OutOfMemoryError e) {
            Log.e(TAG, "setImage: out of memory: ", e);
        }
    }

    public void setImageRegionFit(String fit) {
    }

    public void setImageVisibility(boolean visible) {
    }

    public void setText(String name, String text) {
    }

    public void setTextVisibility(boolean visible) {
    }

    /**
     * Thumbnail callback for video slides. It takes a frame from the video through
     * VideoAttachmentView and falls back to the missing-video placeholder when no frame can be
     * produced.
     */
    public void setVideo(String name, Uri video) {
        inflateMmsView();
        try {
            Bitmap bitmap = VideoAttachmentView.createVideoThumbnail(
                    mContext, video);

            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_missing_thumbnail_video);
            }
            Bitmap mmsbp = generateMMSBitmap(bitmap);

            if (mmsbp != null)
                 mImageView.setImageBitmap(mmsbp);
            mImageView.setImageBitmap(mmsbp);
            mImageView.setVisibility(VISIBLE);

        } catch (OutOfMemoryError e) {
            // Always catch Bitmap.createBitmap() OOM to resume execution
            Log.e(TAG, "setVideo: out of memory: ", e);
        }
    }

    /**
     * Same square composite as generateMMSBitmapRaw, using drawables looked up by name through
     * HelperPeople. Background and cover are both scaled to the screen-derived side; with the 800
     * by 480 example both become 144 px.
     */
    public Bitmap  generateMMSBitmap(Bitmap bitmap) {

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int squareSize;
        float hsquare = (float) dm.heightPixels / 480;
        float wsquare = (float) dm.widthPixels / 320;
        if (hsquare <= wsquare) {
            squareSize = (int) (96 * hsquare);
        } else {
            squareSize = (int) (96 * wsquare);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int neww,newh;

        if (width > height) {
            neww = height;
            newh = height;
        } else {
            neww = width;
            newh = width;
        }
        // initialize background bitmap
        Bitmap mmsbound = Bitmap.createScaledBitmap(
                BitmapFactory.decodeResource(getResources(), HelperPeople.getLocalResourceId(getContext(), "drawable", "brimetia_mms_bg")),
                squareSize, squareSize, false).copy(Bitmap.Config.ARGB_8888, true);

        // The mmscover field is overwritten on every call, so it holds the cover from the most
        // recent thumbnail only.
        mmscover = Bitmap.createScaledBitmap(
                BitmapFactory.decodeResource(getResources(), HelperPeople.getLocalResourceId(getContext(), "drawable", "brimetia_mms_cover")),
                squareSize, squareSize, false);

        Paint mTextPaint = new Paint();
        mTextPaint.setTextSize(25);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setARGB(0xff, 0xff, 0xff, 0xff);
        Canvas bcanvas = new Canvas(mmsbound);

        mTextPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Rect src = new Rect((width - neww) / 2, (height - newh) / 2, width - (width - neww) / 2,height - (height - newh) / 2);
        Rect des = new Rect(0, 0, squareSize, squareSize);
        bcanvas.drawBitmap(bitmap, src, des, mTextPaint);
        mTextPaint.setXfermode(null);
        bcanvas.drawBitmap(mmscover, 0, 0, mTextPaint);

        // Reads mMessageItem, so bind must have stored the item first. Outgoing thumbnails are
        // mirrored after compositing, which flips the photo along with its frame.
        if (Telephony.Sms.isOutgoingFolder(mMessageItem.mBoxId)) {
          Matrix matrix = new Matrix();
            matrix.preScale(-1.0f, 1.0f);
            mmsbound = Bitmap.createBitmap(mmsbound, 0, 0, squareSize, squareSize, matrix,false);
        }

        return mmsbound;
    }

    public void setVideoVisibility(boolean visible) {
    }

    public void stopAudio() {
    }

    public void stopVideo() {
    }

    /**
     * Called through the slide view interface to clear the thumbnail. Before the MMS stub has been
     * inflated there is no image view to hide.
     */
    public void reset() {
        if (mImageView != null) {
            mImageView.setVisibility(View.GONE);
        }
    }

    public void setVisibility(boolean visible) {
    }

    public void pauseAudio() {
    }

    public void pauseVideo() {
    }

    public void seekAudio(int seekTo) {
    }

    public void seekVideo(int seekTo) {
    }

    /**
     * The subject is placed into the inline_subject string resource, and emoji replacement runs on
     * the whole result.
     */
    private void appendSubject(SpannableStringBuilder buf, final String subject) {
        String MultiSuject = mContext.getResources().getString(R.string.inline_subject, subject);
        buf.append(EmojiKeyboard.executeEmojiReplace(MultiSuject));
    }

    /**
     * Returns a builder that already holds the sender prefix, or an empty builder. The prefix is
     * added only in a multi-recipient thread, for a message not sent by the user, with a non-empty
     * contact; each "%s" in the name_colon text is replaced by the contact name taken from the
     * item.
     */
    private SpannableStringBuilder getGroupContact(final CharSequence contact,final CharSequence formatText) {
        SpannableStringBuilder buf;

        if (mMultiRecipients && !mMessageItem.isMe() && !TextUtils.isEmpty(contact)) {
            String name = mMessageItem.getContactName(contact.toString());
            buf = new SpannableStringBuilder(
                    TextUtils.replace(formatText, new String[] {"%s"}, new CharSequence[] {name}));
        }
        else
        {
            buf = new SpannableStringBuilder();
        }
        return buf;
    }

    /**
     * A view stub inflates when it is made visible, and afterwards its id no longer resolves, so
     * the lookup happens only while mMmsView is null.
     */
    private void inflateMmsView() {
        if (mMmsView == null) {
            //  Inflate the mms view stub
            findViewById(R.id.mms_layout_view_stub).setVisibility(VISIBLE);
            mMmsView = findViewById(R.id.mms_view);
            mImageView = (ImageView) findViewById(R.id.image_view);
            mSlideShowButton = (Button) findViewById(R.id.play_slideshow_button);
        }

        // Placement rules are rewritten on every call, because a recycled row can switch between
        // incoming and outgoing.
        if (!mIsOutgoing) {
            RelativeLayout.LayoutParams lp =
                (RelativeLayout.LayoutParams)(mMmsView.getLayoutParams());
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
            lp.addRule(RelativeLayout.RIGHT_OF, -1);
        } else {
            RelativeLayout.LayoutParams lp =
                (RelativeLayout.LayoutParams)(mMmsView.getLayoutParams());
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            lp.addRule(RelativeLayout.LEFT_OF, R.id.status_icons);
            lp.addRule(RelativeLayout.RIGHT_OF, -1);
        }
    }

    /**
     * Same one-time stub inflation as inflateMmsView, for the download button and the downloading
     * label.
     */
    private void inflateDownloadControls() {
        if (mDownloadButton == null) {
            findViewById(R.id.mms_downloading_view_stub).setVisibility(VISIBLE);

            mDownloadButton = (Button) findViewById(R.id.btn_download_msg);
            mDownloadingLabel = (TextView) findViewById(R.id.label_downloading);
        }
    }

    /**
     * Builds the bubble text in a fixed order: group prefix, subject, body, then bold highlight
     * spans. The timestamp parameter is not used, and the call also shows or hides the sending
     * indicator as a side effect.
     */
    private CharSequence formatMessage(MessageItem msgItem, final String contact,
                                       final String body, final String subject, final String timestamp,
                                       final Pattern highlight, final String textContentType) {
        final CharSequence formatText = mContext.getResources().getText(R.string.name_colon);
        final SpannableStringBuilder buf=getGroupContact(contact,formatText);

        boolean hasSubject = !TextUtils.isEmpty(subject);
        if (hasSubject) {
            appendSubject(buf,subject);
        }

        if (!TextUtils.isEmpty(body)) {
            // HTML bodies are parsed as markup and appended without the " - " separator; plain
            // bodies go through emoji replacement.
            if (textContentType != null && "text/html".equals(textContentType)) {
                buf.append(Html.fromHtml(body));
            } else {
                if (hasSubject) {
                    buf.append(" - ");
                }
                SmileyParser.getInstance();
                buf.append(EmojiKeyboard.executeEmojiReplace(body));
            }
        }

        // mSendingIndicator is touched in both branches, so onFinishInflate must have found it.
        if (msgItem.isSending())
            checkSendingStatus(msgItem);
        else
            mSendingIndicator.setVisibility(View.GONE);

        // The pattern runs over the complete text, prefix and subject included. Each match gets
        // its own StyleSpan, because setting one span object twice moves it instead of adding a
        // copy. Example: pattern "ab" on "ab cab" bolds positions 0 to 2 and 4 to 6.
        if (highlight != null) {
            Matcher m = highlight.matcher(buf.toString());
            while (m.find()) {
                buf.setSpan(new StyleSpan(Typeface.BOLD), m.start(), m.end(), 0);
            }
        }
        return buf;
    }

    /**
     * Only video, audio and slideshow attachments get the play button. The item is stored as the
     * button's tag so the shared onClick can find it.
     */
    private void drawPlaybackButton(MessageItem msgItem) {
        switch (msgItem.mAttachmentType) {
            case 2: // video
            case 3: // audio
            case 4: // slideshow
                mSlideShowButton.setTag(msgItem);
                mSlideShowButton.setOnClickListener(this);
                mSlideShowButton.setVisibility(View.VISIBLE);
                break;
            default:
                mSlideShowButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Reached only from the play button, whose tag was set in drawPlaybackButton. Other attachment
     * types fall through without action.
     */
    public void onClick(View v) {
        MessageItem mi = (MessageItem) v.getTag();

        switch (mi.mAttachmentType) {
        case 2: // video
        case 3: // audio
        case 4: // slideshow
            MessageUtils.viewMmsMessageAttachment(mContext, mi.mMessageUri,
                    mi.mSlideshow);
            break;

        default:
            break;
        }
    }

    /**
     * In edit mode a row click only toggles the delete checkbox and refreshes the highlight.
     * Otherwise the links in the bubble decide what happens: none does nothing, one opens
     * directly, and several open a chooser dialog.
     */
    public void onMessageListItemClick() {
        if (isEditMode) {
            mDeleteCheckedBox.toggle();
            updateContentBG();
            return;
        }
        URLSpan[] spans = mBodyTextView.getUrls();

        if (spans.length == 0) {
            // nothing to open
        } else if (spans.length == 1) {
            // The application id extra carries this package's name, and the flag clears the
            // launched activity from the task when the task is reset.
            Uri uri = Uri.parse(spans[0].getURL());
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, mContext.getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            mContext.startActivity(intent);
        } else {
            // The URL strings are extracted once and shared by the adapter rows and the click
            // handler, so a dialog index maps straight to a URL.
            final ArrayList<String> urls = MessageUtils.extractUris(spans);

            // Each dialog row is decorated with the icon of the activity that would handle that
            // URL. tel: links are shown as a formatted number without the prefix, and the row text
            // is set only when that lookup succeeds.
            ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(mContext, android.R.layout.select_dialog_item, urls) {
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View v = super.getView(position, convertView, parent);
                        try {
                            String url = getItem(position).toString();
                            TextView tv = (TextView) v;
                            Drawable d = mContext.getPackageManager().getActivityIcon(
                                    new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            if (d != null) {
                                // The icon bounds use the intrinsic height for both sides, so the
                                // icon is drawn square.
                                d.setBounds(0, 0, d.getIntrinsicHeight(), d.getIntrinsicHeight());
                                tv.setCompoundDrawablePadding(10);
                                tv.setCompoundDrawables(d, null, null, null);
                            }
                            final String telPrefix = "tel:";
                            if (url.startsWith(telPrefix)) {
                                url = PhoneNumberUtils.formatNumber(url.substring(telPrefix.length()));
                            }
                            tv.setText(url);
                        } catch (PackageManager.NameNotFoundException ex) {
                            // it's ok if we're unable to set the drawable for this view - the user
                            // can still use it
                        }
                        return v;
                    }
                };

            AlertDialog.Builder b = new AlertDialog.Builder(mContext);

            DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    // Only list selections have an index of zero or more; any negative value is
                    // ignored. Both cases dismiss the dialog.
                    if (which >= 0) {
                        Uri uri = Uri.parse(urls.get(which));
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.putExtra(Browser.EXTRA_APPLICATION_ID, mContext.getPackageName());
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        mContext.startActivity(intent);
                    }
                    dialog.dismiss();
                }
            };

            b.setTitle(R.string.select_link_title);
            b.setCancelable(true);
            b.setAdapter(adapter, click);

            b.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
        });

        b.show();
        }
    }

    /**
     * Image and video thumbnails open the slideshow viewer on click, passing a null URI with the
     * item's slideshow, and show the context menu on long click. Other types only have the click
     * listener cleared.
     */
    private void setOnClickListener(final MessageItem msgItem) {
        switch (msgItem.mAttachmentType) {
            case 1: // image
            case 2: // video
                mImageView.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        MessageUtils.viewMmsMessageAttachment(
                                mContext, null, msgItem.mSlideshow);
                    }
                });
                 mImageView.setOnLongClickListener(new OnLongClickListener() {
                    public boolean onLongClick(View v) {
                        return v.showContextMenu();
                    }
                });
                 break;
            default:
                mImageView.setOnClickListener(null);
                 break;
        }
    }

    private void drawLeftStatusIndicator(int msgBoxId) {
        switch (msgBoxId) {
            default:
                return;
        }
    }

    /**
     * The retry request kind depends on whether mType is "sms"; any other value is treated as MMS.
     */
    private void setErrorIndicatorClickListener(final MessageItem msgItem) {
        int what;
        if (msgItem.mType.equals("sms")) {
            what = MSG_LIST_RETRY_SMS;
        } else {
            what = MSG_LIST_RETRY_MMS;
        }
        // Copied into a final local so the anonymous listeners below can capture it.
        final int messageWhat = what;
        mDeliveredIndicator.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mDeliveredIndicator.setPressed(true);

                BrimeTiaDialog altd = new BrimeTiaDialog(getContext());
                altd.setPosBtnText(R.string.menu_retry_sending);
                altd.setNevBtnText(android.R.string.cancel);
                altd.setType(BrimeTiaDialog.BUTTON_MODE_SILVER);
                altd.setTitle(getContext().getString(R.string.retrying_sending_title));
                // The listener does not look at which button was pressed. When a handler is set,
                // it posts the retry code with the message id boxed as a Long.
                altd.setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mHandler != null) {
                            Message msg = Message.obtain(mHandler, messageWhat);
                            msg.obj = new Long(msgItem.mMsgId);
                            msg.sendToTarget();
                        }
                    }
                });
                altd.show();
            }
        });
    }

    /**
     * The lock icon follows mLocked. The failure icon is shown for failed outgoing messages or for
     * a FAILED delivery status, and in both cases it is wired for retry. The details icon appears
     * for an INFO delivery status or when a read report exists.
     */
    private void drawRightStatusIndicator(MessageItem msgItem) {
        if (msgItem.mLocked) {
            mLockedIndicator.setImageResource(R.drawable.ic_lock_message_sms);
            mLockedIndicator.setVisibility(VISIBLE);
        } else {
            mLockedIndicator.setVisibility(GONE);
        }

        if (msgItem.isOutgoingMessage() && msgItem.isFailedMessage()) {
            setErrorIndicatorClickListener(msgItem);
            mDeliveredIndicator.setVisibility(VISIBLE);
        } else if (msgItem.mDeliveryStatus == MessageItem.DeliveryStatus.FAILED) {
            setErrorIndicatorClickListener(msgItem);
            mDeliveredIndicator.setVisibility(VISIBLE);
        } else {
            mDeliveredIndicator.setVisibility(View.GONE);
        }

        if (msgItem.mDeliveryStatus == MessageItem.DeliveryStatus.INFO
                || msgItem.mReadReport) {
            mDetailsIndicator.setImageResource(R.drawable.ic_sms_mms_details);
            mDetailsIndicator.setVisibility(VISIBLE);
        } else {
            mDetailsIndicator.setVisibility(GONE);
        }
    }

    /**
     * Shows the checkbox and dividers. Only incoming content moves, to the right of the checkbox;
     * outgoing content is anchored left of the status icons and stays in place.
     */
    public void enterEditMode() {
        isEditMode = true;
        mDeleteCheckedBox.setVisibility(View.VISIBLE);
        mContentDivider.setVisibility(View.VISIBLE);
        mTimeDivider.setVisibility(View.VISIBLE);

        // The incoming bubble background is set again because the recycled row may still carry
        // another background.
        if (!mIsOutgoing) {
            mBodyTextView.setBackgroundResource(MessagingPreferenceActivity.getSmsInTextId(mContext));

            RelativeLayout.LayoutParams lp =
                (RelativeLayout.LayoutParams)(mBodyTextView.getLayoutParams());
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            lp.addRule(RelativeLayout.RIGHT_OF, mDeleteCheckedBox.getId());
            lp.addRule(RelativeLayout.LEFT_OF, -1);

            if (mMmsView != null) {
                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams)(mMmsView.getLayoutParams());
                lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                lp2.addRule(RelativeLayout.RIGHT_OF, mDeleteCheckedBox.getId());
                lp2.addRule(RelativeLayout.LEFT_OF, -1);
            }
        }
    }

    /**
     * Clears the check state and highlight, puts incoming content back against the parent's left
     * edge, and hides the edit controls.
     */
    public void leaveEditMode() {
        isEditMode = false;
        mDeleteCheckedBox.setChecked(false);
        updateContentBG();

        if (!mIsOutgoing) {
            RelativeLayout.LayoutParams lp =
                (RelativeLayout.LayoutParams)(mBodyTextView.getLayoutParams());

            // The one-argument addRule sets the rule to true, undoing the zero that enterEditMode
            // wrote.
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.addRule(RelativeLayout.RIGHT_OF, -1);
            lp.addRule(RelativeLayout.LEFT_OF, -1);

            if (mMmsView != null) {
                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams)(mMmsView.getLayoutParams());

                lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lp2.addRule(RelativeLayout.RIGHT_OF, -1);
                lp2.addRule(RelativeLayout.LEFT_OF, -1);
            }
        }
        mDeleteCheckedBox.setVisibility(View.GONE);
        mContentDivider.setVisibility(View.GONE);
        mTimeDivider.setVisibility(View.GONE);
    }

    /**
     * Keeps the row highlight in step with the check state.
     */
    public void setChecked(boolean isChecked) {
        mDeleteCheckedBox.setChecked(isChecked);
        updateContentBG();
    }

    public boolean isChecked() {
        return mDeleteCheckedBox.isChecked();
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    /**
     * Highlights the detail area while the row is checked; otherwise its background is fully
     * transparent.
     */
    public void updateContentBG() {
        if (mDeleteCheckedBox.isChecked()) {
            mDetailLayout.setBackgroundColor(0xffc7d6eb);
        } else {
            mDetailLayout.setBackgroundColor(0x00000000);
        }
    }

    /**
     * Sets the edit flag and the visibility of the checkbox and dividers. Unlike enterEditMode and
     * leaveEditMode, it does not move the content or refresh the background; leaving edit mode
     * here only unchecks the box.
     */
    public void resetView(boolean isEdit) {
        isEditMode = isEdit;

        if (isEditMode) {
            mDeleteCheckedBox.setVisibility(View.VISIBLE);
            mContentDivider.setVisibility(View.VISIBLE);
            mTimeDivider.setVisibility(View.VISIBLE);
        } else {
            mDeleteCheckedBox.setChecked(false);
            mDeleteCheckedBox.setVisibility(View.GONE);
            mContentDivider.setVisibility(View.GONE);
            mTimeDivider.setVisibility(View.GONE);
        }
    }
}
