/*
 * Holds one delivery report row: a recipient and its status text.
 */
package com.brimetia.mms.ui;

public class DeliveryReportItem {
    String recipient;
    String status;
    public DeliveryReportItem(String recipient, String status){
        this.recipient = recipient;
        this.status = status;
    }
}
