/*
 * Appends each API call's URL, parameters and response to one of two text files, one for successes
 * and one for failures. It keeps an in-memory map so that a URL is written at most once while it
 * stays in the map. Every append first runs initFiles, which loads URLs from both existing files
 * into the shared static map (success file first, then failed) and opens append-mode writers if
 * none are open. closeFiles releases the writers, and the next append reopens them. All state is
 * static and shared by every caller.
 */
package com.privivo.cloudclass;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * 把接口请求结果记录到应用私有的缓存目录（Android 上的 java.io.tmpdir）中的文件
 */
public class ApiResultLog {


    /**
     * Maps each logged URL to true when it came from the success file or appendSuccess, and to
     * false for the failed side; because initFiles loads the failed file after the success file, a
     * URL found in both ends up false.
     */
    static Map<String,Boolean> successRecords = new HashMap<>();
    /**
     * A loaded flag turns true only after its file exists and was read to the end, so a missing
     * file is looked for again on each initFiles call.
     */
    static boolean successFileLoaded = false;
    static boolean failedFileLoaded = false;
    static String successFileName = "successAPI.txt";
    static String failedFileName = "failedAPI.txt";
    /**
     * The writers stay null until initFiles opens them and again after closeFiles; the append
     * methods write nothing while their printer is null.
     */
    static FileWriter successWriter = null;
    static PrintWriter successPrinter = null;
    static FileWriter failedWriter = null;
    static PrintWriter failedPrinter = null;

    String externalDir = Environment.getExternalStorageDirectory().toString();



    public static void appendSuccess(String url,String params,String response){
        initFiles();
        Log.e("test","  appendSuccessContent 写入111"+url);
        // Any URL already in the map is skipped, whether it was logged as a success or a failure,
        // so the first outcome seen for a URL is the only one kept.
        if (successRecords.containsKey(url)){
            return;
        } else {
            Log.e("test"," appendSuccessContent  不包含"+successPrinter);
            if (successPrinter != null){
                Log.e("test","  appendSuccessContent 写入222"+url);
                successPrinter.print(url + "     |");
                successPrinter.print(params + "     |");
                successPrinter.print(response + "\n\n");
                // Flushing after each record puts it in the file at once, without waiting for
                // closeFiles.
                successPrinter.flush();
                // The URL is marked only after a write, so if the file could not be opened, a
                // later call tries again.
                if (successRecords != null){
                    successRecords.put(url,true);
                }
            }
        }
    }



    /**
     * Works like appendSuccess but writes to the failed file and marks the URL false; it checks
     * the same shared map, so a URL already logged as a success is never logged as a failure.
     */
    public static void appendFailed(String url,String params,String response){
        initFiles();
        Log.e("test"," appendFaileContent  写入111"+url);
        if (successRecords.containsKey(url)){
            return;
        } else {
            Log.e("test"," appendFaileContent  不包含"+failedPrinter);
            if (failedPrinter != null){
                Log.e("test"," appendFaileContent  写入222 "+url);
                failedPrinter.print(url + "     |");
                failedPrinter.print(params + "     |");
                failedPrinter.print(response + "\n\n");
                failedPrinter.flush();
                if (successRecords != null){
                    successRecords.put(url,false);
                }
            }
        }
    }

    /**
     * Can run before every append: each file is loaded only while its flag is false, and each
     * writer is opened only while its printer is null; an IOException leaves the printer null, so
     * the next call retries.
     */
    public static void initFiles(){
        if (! successFileLoaded){
            loadRecords(successFileName);
        }
        if (! failedFileLoaded){
            loadRecords(failedFileName);
        }
        Log.e("test"," 初始化 map 成功");
        if (successPrinter == null){
            try {
                File successFile = new File(System.getProperty("java.io.tmpdir"),successFileName);
                // The true argument opens the file in append mode, so records from earlier runs
                // are kept.
                successWriter = new FileWriter(successFile, true);
                successPrinter = new PrintWriter(successWriter);
            } catch (IOException e) {
                Log.e("test","spw  >>>> "+e.getMessage());
                e.printStackTrace();
            }
        }
            if (failedPrinter == null){
                try {
                    File failedFile = new File(System.getProperty("java.io.tmpdir"),failedFileName);
                    failedWriter = new FileWriter(failedFile, true);
                    failedPrinter = new PrintWriter(failedWriter);
                } catch (IOException e) {
                    Log.e("test"," fpw >>>> "+e.getMessage());
                    e.printStackTrace();
                }
            }
    }

    /**
     * Flushes and closes both writers, then clears all four references so that initFiles opens
     * fresh ones; the loaded flags and the map are left as they are, so URLs are not read from
     * disk again.
     */
    public static void closeFiles(){
        try {
            if (successWriter != null){
                successWriter.flush();
                successWriter.close();
            }
            if (successPrinter != null){
                successPrinter.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (failedWriter != null){
                failedWriter.flush();
                failedWriter.close();
            }
            if (failedPrinter != null){
                failedPrinter.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Clearing runs even when a close threw, so a later append reopens the files instead of
        // reusing the old streams.
        successWriter = null;
        successPrinter = null;
        failedWriter = null;
        failedPrinter = null;
    }

    /**
     * Reads the named file from the temp directory line by line and adds the trimmed text before
     * each line's first bar to the map, as true for the success file and false for any other name;
     * a file that does not exist is left alone and its flag stays false.
     */
    public static void loadRecords(String filename){
        BufferedReader reader = null;
        FileReader fr = null;
        String str = null;
        File file = new File(System.getProperty("java.io.tmpdir"),filename);
        Log.e("test",filename +"文件存在;"+ file.exists());
        if (file.exists()){
            try {
                fr = new FileReader(file);
                reader = new BufferedReader(fr);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            }
            try {
                while ((str = reader.readLine()) != null) {
                    str = str.replace("\n", "");
                    if (!TextUtils.isEmpty(str)) {
                        int verticalBarIndex = str.indexOf("|");
                        // An index of 0 or -1 means the line starts with a bar or has none, so it
                        // yields no URL and is skipped.
                        if (verticalBarIndex > 0) {
                            String url = str.substring(0, verticalBarIndex).trim();
                            if (successFileName.equals(filename)) {
                                successRecords.put(url, true);
                            } else {
                                successRecords.put(url, false);
                            }
                        }
                    }
                }
            } catch (IOException e) {
                // A read error leaves the flag false so the next initFiles reads the file again;
                // URLs already added stay in the map.
                e.printStackTrace();
                if (successFileName.equals(filename)) {
                    successFileLoaded = false;
                } else {
                    failedFileLoaded = false;
                }
                return;
            } finally {
                try {
                    if (fr != null) {
                        fr.close();
                    }
                    if (fr != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (successFileName.equals(filename)) {
                        successFileLoaded = false;
                    } else {
                        failedFileLoaded = false;
                    }
                }
            }
            if (successFileName.equals(filename)) {
                successFileLoaded = true;
            } else {
                failedFileLoaded = true;
            }
        }

    }
}
