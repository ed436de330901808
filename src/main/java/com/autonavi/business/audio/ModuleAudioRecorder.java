/*
 * Exposes audio recording to AJX script under the module name ajx.record: script calls start and
 * stop an AMR recording through AmrAudioRecordManager, turn files into binary handles held by
 * CAjxBLBinaryCenter, save handles back to files, and free handles and files. Most calls first
 * fill a string map with the action, order id or file state and pass it to ag.a with native and
 * audio_record before doing their work. Recordings collect in a temp directory under the app's SD
 * card file dir, and getRecordTmpFile moves them into a record directory and returns their paths.
 */
package com.autonavi.business.audio;

import android.text.TextUtils;

import com.autonavi.business.sctx.OnOrderStateChangeListener;
import com.autonavi.business.sctx.OrderStateListenerManager;
import com.autonavi.foundation.utils.FileUtil;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.autonavi.minimap.ajx3.modules.AbstractModule;
import com.autonavi.minimap.ajx3.modules.AjxMethod;
import com.autonavi.minimap.ajx3.modules.AjxModule;
import com.autonavi.utils.os.ThreadExecutor;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ag;

@AjxModule("ajx.record")
public class ModuleAudioRecorder extends AbstractModule {
    public static final String MODULE_NAME = "ajx.record";

    public ModuleAudioRecorder(IAjxContext iAjxContext) {
        super(iAjxContext);
    }

    /**
     * Adds the top order listener's order id when one exists and a snapshot of the temp directory,
     * then records for the whole seconds in timeSeconds, so "12.9" becomes 12 through the cast. An
     * empty or null timeSeconds starts nothing and never calls back, and a non-numeric value makes
     * Float.parseFloat throw before the recorder is touched.
     */
    @AjxMethod("startRecord")
    public void startRecord(String timeSeconds, JsFunctionCallback callback) {
        OnOrderStateChangeListener orderStateChangeListener = OrderStateListenerManager.getInstance().getTopOrderStateChangeListener();
        Map<String,String> data = new HashMap<>();
        data.put("action","ajx.os.startRecord");
        data.put("timeSeconds",timeSeconds);
        if(orderStateChangeListener != null){
            data.put("orderId",orderStateChangeListener.getOrderId());
        }
        appendAlcData(data);
        ag.a("native", "audio_record", data);
        if (!TextUtils.isEmpty(timeSeconds)) {
            float seconds = Float.parseFloat(timeSeconds);
            AmrAudioRecordManager.getInstance().start((int) seconds, callback);
        }
    }

    /**
     * Only a real-time top order gets completed and destroyed here, marked with
     * ext=destroyTopManager; the recorder is stopped in every case, after that listener work.
     */
    @AjxMethod("stopRecord")
    public void stopRecord(){
        OnOrderStateChangeListener orderStateChangeListener = OrderStateListenerManager.getInstance().getTopOrderStateChangeListener();
        Map<String,String> data = new HashMap<>();
        data.put("action","ajx.os.stopRecord");
        if(orderStateChangeListener != null && orderStateChangeListener.isRealTimeOrder()){
            data.put("orderId",orderStateChangeListener.getOrderId());
            data.put("ext","destroyTopManager");
            orderStateChangeListener.onComplete();
            orderStateChangeListener.destroy();
        }
        ag.a("native", "audio_record", data);
        AmrAudioRecordManager.getInstance().stop();
    }

    @AjxMethod(value = "isRecording",invokeMode = "sync")
    public boolean isRecording(){
        return AmrAudioRecordManager.getInstance().isRecording();
    }

    @AjxMethod("saveRecord")
    public void saveRecord(int handle,JsFunctionCallback callback){
        saveBinaryToFile(handle,callback);
    }

    /**
     * Reads the whole file into memory and registers the bytes with CAjxBLBinaryCenter, returning
     * its handle. An empty path or a missing file returns -1 instead.
     */
    @AjxMethod(value = "fileToHandle",invokeMode = "sync")
    public int fileToHandle(String filePath) {
        Map<String, String> data = new HashMap<>();
        data.put("action", "ajx.os.fileToHandle");
        int handle = -1;
        if (TextUtils.isEmpty(filePath)) {
            data.put("filePath", "isEmpty");
            ag.a("native", "audio_record", data);
            return handle;
        }
        File file = new File(filePath);
        data.put("filePath", filePath);
        if (file.exists()) {
            byte[] dataBytes = FileUtil.readFileData(file);
            data.put("file.length", "" + file.length());
            data.put("data.length", "" + dataBytes.length);
            ag.a("native", "audio_record", data);
            CAjxBLBinaryCenter.HANDLE_START += 1;
            handle = CAjxBLBinaryCenter.addBinaryDataS(dataBytes, false);
        } else {
            data.put("file.exists", "false");
            ag.a("native", "audio_record", data);
        }
        return handle;
    }

    /**
     * Exposed to script as freeData. Frees the binary data first, then deletes handle-<handle>.amr
     * from the SD card temp directory; a missing file only adds a diagnostic map.
     */
    @AjxMethod("freeData")
    public void deleteHandle(int handle){
        Map<String,String> data = new HashMap<>();
        data.put("action","ajx.record.deleteHandle");
        data.put("handle",String.valueOf(handle));
        ag.a("native", "audio_record", data);
        deleteBinaryByHandle(handle);
        deleteFileByHandle(handle);
    }

    @AjxMethod("deleteFile")
    public void deleteFile(String filePath){
        Map<String,String> data = new HashMap<>();
        data.put("action","ajx.record.deleteFile");
        data.put("filePath",filePath);
        ag.a("native", "audio_record", data);
        deleteFileByPath(filePath);
    }

    /**
     * Runs on ThreadExecutor so the folder copy and delete stay off the calling thread; the
     * callback gets a JSON array string of kept paths, or "[]".
     */
    @AjxMethod(value = "getRecordTmpFile")
    public void getRecordTmpFile(final JsFunctionCallback callback){
        ThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                callback.callback(getFilePaths());
            }
        });
    }

    private String getFilePaths(){
        Map<String,String> data = new HashMap<>();
        data.put("action","ajx.os.getRecordTmpFile-getFilePaths");
        String filePaths = "[]";
        try {
            File temp = new File(FileUtil.getAppSDCardFileDir() + "/temp");
            File storage = new File(FileUtil.getAppSDCardFileDir() + "/record");
            if(!temp.exists()){
                data.put("msg", "temp non-exists");
                ag.a("native", "audio_record", data);
                return filePaths;
            }
            // temp is copied into record and then deleted, so files left in record by earlier
            // calls are listed again with the new ones.
            FileUtil.copyFolder(temp,storage);
            FileUtil.deleteFolder(temp);
            List<File> files = FileUtil.getFiles(storage.getAbsolutePath());
            if (files != null && !files.isEmpty()) {
                JSONArray jsonArray = new JSONArray();
                for (File file : files) {
                    // Files under 5 * 1024 = 5120 bytes are deleted, not returned: a 3000-byte
                    // file is removed, a 6000-byte file is listed. Each put overwrites "file", so
                    // only the last small file is recorded.
                    if (file.length() >= 5 * 1024) {
                        jsonArray.put(file.getAbsoluteFile());
                    } else {
                        data.put("file", file.getAbsolutePath() + " ; " + file.length());
                        deleteFileByPath(file.getAbsolutePath());
                    }
                }
                filePaths = jsonArray.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        data.put("paths", filePaths);
        ag.a("native", "audio_record", data);
        return filePaths;
    }

    /**
     * Records the count, names and sizes of files in the SD card temp directory as a JSON array
     * string; an exception goes under temp-catch rather than escaping to the caller.
     */
    private void appendAlcData(Map<String,String> data){
        try {
            File temp = new File(FileUtil.getAppSDCardFileDir() + "/temp");
            List<File> files = FileUtil.getFiles(temp.getAbsolutePath());
            if (files != null && !files.isEmpty()) {
                data.put("temp-files.length", "" + files.size());
                JSONArray jsonArray = new JSONArray();
                for (File file : files) {
                    JSONObject jo = new JSONObject();
                    jo.put("name", file.getName());
                    jo.put("length", file.length());
                    jsonArray.put(jo);
                }
                data.put("temp-files", "" + jsonArray.toString());
            }else{
                data.put("temp-files", "null || isEmpty");
            }
        } catch (Exception e) {
            data.put("temp-catch", "" + e.toString());
        }
    }

    /**
     * The boolean from File.delete is ignored, so a file that cannot be removed is passed over.
     */
    public void deleteFileByPath(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void deleteFileByHandle(int handle) {
        File file = new File(FileUtil.getAppSDCardFileDir() + "/temp");
        File amrFile = new File(file.getAbsolutePath(),"handle-"+handle+".amr");
        if(amrFile.exists()){
            amrFile.delete();
        }else{
            Map<String,String> data = new HashMap<>();
            data.put("action","ajx.record.deleteFileByHandle");
            data.put("msg", "deleteFileByHandle failed!!! file not exists");
            data.put("binaryHandle",String.valueOf(handle));
            appendAlcData(data);
            ag.a("native", "audio_record", data);
        }
    }

    /**
     * 销毁Binary数组
     */
    public void deleteBinaryByHandle(int binaryHandle) {
        // Handles below 2000 are ignored here and in saveBinaryToFile, which includes the -1 that
        // fileToHandle returns on failure.
        if (binaryHandle >= 2000) {
            CAjxBLBinaryCenter.removeBinaryDataS(binaryHandle);
        }
    }

    /**
     * 保存Binary数组到temp目录下以时间戳命名的文件
     */
    public void saveBinaryToFile(int binaryHandle,JsFunctionCallback jsFunctionCallback) {
        if (binaryHandle >= 2000) {
            byte[] dataBytes = CAjxBLBinaryCenter.getBinaryDataBytes(binaryHandle);
            if (dataBytes == null) {
                return;
            }
            // The file goes in temp under getFilesDir, named by the current time in milliseconds,
            // and that full path is what the callback receives; nothing calls back when the handle
            // is below 2000 or has no bytes.
            String fileName = FileUtil.getFilesDir()+"/temp/"+System.currentTimeMillis();
            FileUtil.writeDatasToFile(fileName, dataBytes);
            if(jsFunctionCallback != null){
                jsFunctionCallback.callback(fileName);
            }
        }
    }

}
