/*
 * Resolves the app's channel id from two places: a NdChannelId.xml file in the APK assets and a
 * copy kept in the private channel.ini file. readChannelExt and readXMLs both lead to
 * compareChannelId. It reads both sources, prefers the asset value and rewrites channel.ini when
 * the two differ. The XML is scanned with a pull parser for the first chl tag, while channel.ini
 * is read as raw bytes. Every read and write swallows its errors and yields null or an empty
 * string instead of throwing.
 */
package com.nd.analytics.internal;

import android.content.Context;
import android.util.Xml;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NdChannelReader {
    
    /**
     * Blank means null, empty, or whitespace only, so "  " counts as empty.
     */
    public static boolean channelIsEmpty(String str) {
        if(str == null || "".equals(str.trim())) return true;
        return false;
    }
    /**
     * The asset wins whenever it holds a non-blank value, and channel.ini is only the fallback.
     * Example: asset "A01" and file "A00" returns "A01" and writes "A01" to channel.ini. With no
     * asset, the result is whatever the file holds, which may be null.
     */
    public static String compareChannelId(Context context) {
        String str1 = getChannelIdFromAssets(context);
        String str2 = getChannelIdFromFiles(context);
        String result = channelIsEmpty(str1) ? str2 : str1;
        // Skipped when the values already match, so the file is only rewritten on a change.
        if(!channelIsEmpty(str1) && !str1.equals(str2)) {
            saveChannelIdToFiles(context, str1.trim());
        }
        return result; 
    }
    
    public static String getChannelIdFromAssets(Context context) {
        String channelId = null;
        InputStream inputStream = null;
        try {
            // A missing asset throws here, and the empty catch leaves channelId null, which
            // compareChannelId treats as blank.
            inputStream = context.getAssets().open("NdChannelId.xml");
            channelId = getNdChannelIdXml(inputStream);
        } catch (Exception e) {
        } finally {
            if(inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return channelId;
    }
    
    public static String getChannelIdFromFiles(Context context) {
        String channelId = null;
        InputStream fileStream = null;
        try {
            fileStream = context.openFileInput("channel.ini");
            channelId = getNdChannelIdIni(fileStream);
        } catch (Exception e) {
        } finally {
            if(fileStream != null) {
                try {
                    fileStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return channelId;
    }
    
    public static String getNdChannelIdIni(InputStream fileStream) {
        String channelId = "";
        try {
            byte[] bufferBytes = new byte[256];
            // A single read fills at most 256 bytes, so longer content is cut. An empty file makes
            // read return -1; the String constructor then throws and the result stays "".
            int len = fileStream.read(bufferBytes);
            // Bytes decode with the platform default charset.
            channelId = new String(bufferBytes, 0, len);
            channelId = channelId.trim();
        } catch (Exception e) {
        }
        return channelId;
    }
    
    public static String getNdChannelIdXml(InputStream inputStream) {
        String channelId = "";
        XmlPullParser parser = Xml.newPullParser();  //由android.util.Xml创建一个XmlPullParser实例  
        try {
            parser.setInput(new BufferedReader(new InputStreamReader(inputStream)));
            int eventType = parser.getEventType();
            while(eventType != XmlPullParser.END_DOCUMENT) {
                switch(eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    // The tag name match ignores case, and the first chl tag anywhere in the
                    // document wins and returns at once.
                    if("chl".equalsIgnoreCase(parser.getName())) {
                        // nextText throws if the element has child tags; that lands in the catch
                        // and "" is returned.
                        channelId = parser.nextText();
                        channelId = channelId.trim();
                        return channelId;
                    }
                    break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        // Reached with "" when no chl tag exists or parsing failed.
        return channelId;
    }
    
    public static String readChannelExt(Context context){
        return readXMLs(context);
    }
    
    public static String readXMLs(Context context){
        return  compareChannelId(context);
    }
    
    public static void saveChannelIdToFiles(Context context, String channelId) {
        FileOutputStream out = null;
        try {
            // MODE_PRIVATE replaces the old file contents rather than appending.
            out = context.openFileOutput("channel.ini", Context.MODE_PRIVATE);
            out.write(channelId.getBytes());
            out.flush();
        } catch (Exception e) {
        } finally {
            if(out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
