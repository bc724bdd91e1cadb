/*
 * Builds and reads a semicolon-delimited request tag of seven fields: a fixed prefix, visitor,
 * session and application ids, the current action id, the thread id and an event sequence number.
 * One constructor fills the fields from Core and Utility state for a new request. The other splits
 * a tag string, such as one that fetchWebReqTag reads back from a URLConnection request property
 * or an HttpRequest header. toString joins the fields again, sameAs compares tags by that string,
 * and the getters parse numbers from fixed positions, falling back to 0.
 */
package com.elnetec.apm.uem.mobile.android;

import com.elnetec.apm.uem.mobile.android.util.Utility;

import java.net.URLConnection;

import org.apache.http.Header;
import org.apache.http.HttpRequest;

public class WebReqTag {
    private static final String LOGTAG = Global.LOG_PREFIX + WebReqTag.class.getSimpleName();
    
    private static final String delimiter = ";";
    private static final String TAG_PREFIX = "MT2";

    String [] fields;
    
    // start with the web request tag associated with the current action
    public WebReqTag(long currentActionId) {
        // The field order is fixed: getParentTagId reads index 4 and getSeqNumber reads index 6,
        // so reordering breaks both.
        fields = new String[7];
        fields[0] = TAG_PREFIX;
        fields[1] = String.valueOf(Core.getVisitorId());
        fields[2] = String.valueOf(Core.getSessionId());
        fields[3] = Core.getApplicationId();
        fields[4] = String.valueOf(currentActionId);
        fields[5] = String.valueOf(Thread.currentThread().getId());
        fields[6] = String.valueOf(Utility.getEventSeqNum());
    }
    
    public WebReqTag(String tag) {
        parseTag(tag);
    }

    public static String getTagPrefix() {
        return TAG_PREFIX;
    }
    
    // This breaks down the tag into its individual parts
    private void parseTag(String tag) {
        // A null or empty tag leaves fields null, so toString returns "" and both getters return
        // 0.
        if(tag == null || tag.length() < 1) return;
        // String.split drops trailing empty strings, so "MT2;1;;" gives only two fields; reading a
        // missing index then throws and the getter falls back to 0.
        fields = tag.split(delimiter);
    }
    
    // returns the tag string
    @Override
    public String toString() {
        String tag = "";
        
        if(fields == null) {
            // this shouldn't happen
            if(Global.DEBUG) Utility.zlogD(LOGTAG, "Cannot create request tag - null fields not expected");
            return tag;
        }
        
        StringBuilder strBuilder = new StringBuilder();
        for(String part: fields) {
            strBuilder.append(part + ";");
        }
        
        // This drops the ";" appended after the last part, so {"MT2","5"} becomes "MT2;5".
        String strTag = strBuilder.substring(0, strBuilder.length()-1);
        return strTag;
    }

    public int getSeqNumber() {
        int seqNum = 0;
        try {
            // A missing or non-numeric field throws; the exception is caught and 0 is returned.
            seqNum = Integer.valueOf(fields[6]);
        } catch (Exception ex) {
            Utility.zlogD(LOGTAG, "Bad seqNum - bad tag? " + toString());
        }
        return seqNum;
    }
    
    public long getParentTagId() {
        long id = 0;
        
        try {
            id = Integer.valueOf(fields[4]);
        } catch (Exception ex) {
            Utility.zlogD(LOGTAG, "Bad parentTagId - bad tag? " + toString());
        }
        return id;
    }

    public boolean sameAs(WebReqTag webtag) {
        boolean rc = false;
        
        if(webtag == null) return false;
        
        // Tags match only when every field is equal and in the same order.
        if(toString().equals(webtag.toString())) return true;
        
        return rc;
    }

    // fetch the web request tag from passed connection object
    public static WebReqTag fetchWebReqTag(URLConnection urlconnection, HttpRequest request) {
        String requestTagHdr = ElnetecUEM.getRequestTagHeader();
        String strRequestTag = null;
        WebReqTag reqTag = null;
        
        try {
            if(urlconnection != null) {
                strRequestTag = urlconnection.getRequestProperty(requestTagHdr);
            }   

            if(request != null) {
                // This is checked after the connection property, so when both sources carry the
                // header this value wins; getLastHeader takes the last of any repeated headers.
                Header hdr = request.getLastHeader(requestTagHdr);
                if(hdr != null) {
                    strRequestTag = hdr.getValue();
                }
            }
        } catch (Exception ex) {
            // keep whatever tag was found so far
        }

        // Returns null when neither source carries the header.
        if(strRequestTag != null) {
            reqTag = new WebReqTag(strRequestTag);
        }
        
        return reqTag;
    }
}
