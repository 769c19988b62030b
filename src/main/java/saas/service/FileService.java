/*
 * Keeps the app's local text records in private storage. There is one user-info file, overwritten
 * on each save, and four append-only files for messages, sent messages, pallets and system
 * messages. Records in the append files are lines separated by CRLF, and fields within a record
 * are separated by ##. Existence checks use fixed absolute paths, while reads and writes go
 * through the Context by bare file name. To change one line, the code reads the whole file,
 * rebuilds its lines, deletes the file and appends the rebuilt text through the matching save
 * method.
 */
package saas.service;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 实现对文件的操作CRUD
 *
 */

public class FileService {
    public String TAG = "FileService";
    public Context context;

    /**
     * Only the isExists checks use these absolute paths. They agree with files written through
     * openFileOutput only when the app's private files folder is at this location.
     */
    private final String userInfoFile = "/data/data/saas.activity/files/userinfofile.txt";
    private final String sendMessageFile = "/data/data/saas.activity/files/sendmessagefile.txt";
    private final String messageFile = "/data/data/saas.activity/files/messagefile.txt";
    private final String palletsFile = "/data/data/saas.activity/files/palletsfile.txt";
    private final String systemFile = "/data/data/saas.activity/files/systemmsgfile.txt";
    private final String apkFile = "/data/data/saas.activity/files/saas.apk";

    public FileService(Context context) {
        this.context = context;
    }

    /**
     * 判断本地用户信息文件是否存在
     */
    public boolean isExistsFile() {
        File localFile = new File(userInfoFile);
        return localFile.exists();
    }

    /**
     * 判断已发本地文件是否存在
     */
    public boolean isExistSendMsgFile() {
        File localFile = new File(sendMessageFile);
        return localFile.exists();
    }

    /**
     * 判断本地消息文件是否存在
     */
    public boolean isExistsMsgFile() {
        File localFile = new File(messageFile);
        return localFile.exists();
    }
    

    /**
     * 判断本地托盘信息文件是否存在
     */
    public boolean isExistsPalletsFile() {
        File localFile = new File(palletsFile);
        return localFile.exists();
    }

    /**
     * 判断本地系统信息文件是否存在
     */
    public boolean isExistsSysMsgFile() {
        File localFile = new File(systemFile);
        return localFile.exists();
    }

    /**
     * 判断本地APK文件是否存在
     */
    public boolean isExistsApkFile() {
        File localFile = new File(apkFile);
        return localFile.exists();
    }


    /**
     * 往文件中写入用户名、密码等用户信息
     */
    public void saveInfo(String name, String passWord, String ui, Boolean ischecked, String msgId) throws Exception {
        StringBuffer infoBuff = new StringBuffer();
        // MODE_PRIVATE replaces any earlier content, so the file holds a single record. For
        // example, ("a","b","c",true,"5") is written as a##b##c##true##5, and a null argument
        // appears as the text null.
        FileOutputStream fileOutputStream = context.openFileOutput("userinfofile.txt", Context.MODE_PRIVATE);
        infoBuff.append(name).append("##").append(passWord).append("##").append(ui).append("##").append(ischecked).append("##").append(msgId);
        fileOutputStream.write(infoBuff.toString().getBytes());
        fileOutputStream.close();
    }

    /**
     * 往本地消息文件中写入数据
     */
    public void saveMessage(String message) throws Exception {
        StringBuffer infoBuff = new StringBuffer();
        // MODE_APPEND writes at the end without adding a separator, so the caller must end each
        // record with CRLF for the line-based readers to split it.
        FileOutputStream fileOutputStream = context.openFileOutput("messagefile.txt", Context.MODE_APPEND);
        infoBuff.append(message);
        fileOutputStream.write(infoBuff.toString().getBytes());
        fileOutputStream.close();
    }

    /**
     * 往已发本地消息文件中写入数据
     */
    public void saveSendMessage(String message) throws Exception {
        StringBuffer infoBuff = new StringBuffer();
        FileOutputStream fileOutputStream = context.openFileOutput("sendmessagefile.txt", Context.MODE_APPEND);
        infoBuff.append(message);
        fileOutputStream.write(infoBuff.toString().getBytes());
        fileOutputStream.close();
    }

    /**
     * 往本地托盘文件中写入数据
     */
    public void savePalletsInfo(String message) throws Exception {
        StringBuffer infoBuff = new StringBuffer();
        FileOutputStream fileOutputStream = context.openFileOutput("palletsfile.txt", Context.MODE_APPEND);
        infoBuff.append(message);
        fileOutputStream.write(infoBuff.toString().getBytes());
        fileOutputStream.close();
    }

    /**
     * 往本地系统信息文件中写入数据
     */
    public void saveSystemMessage(String message) throws Exception {
        StringBuffer infoBuff = new StringBuffer();
        FileOutputStream fileOutputStream = context.openFileOutput("systemmsgfile.txt", Context.MODE_APPEND);
        infoBuff.append(message);
        fileOutputStream.write(infoBuff.toString().getBytes());
        fileOutputStream.close();
    }

    /**
     * 读取文件中的所有内容
     */
    public String read(String fileName) throws Exception {
        FileInputStream fileInputStream = context.openFileInput(fileName);
        ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
        // Copies the file in 1024-byte chunks until read returns -1. It then decodes everything
        // with the platform default charset, the same one getBytes uses on write. A missing file
        // makes openFileInput throw.
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = fileInputStream.read(buffer)) != -1) {
            byteArray.write(buffer, 0, len);
        }
        fileInputStream.close();
        return byteArray.toString();
    }

    /**
     * 读取文件中第几行的数据
     */
    public String read(String fileName, int position) throws Exception {
        FileInputStream fileInputStream = context.openFileInput(fileName);
        ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = fileInputStream.read(buffer)) != -1) {
            byteArray.write(buffer, 0, len);
        }
        fileInputStream.close();

        // Splits on CRLF, and split drops trailing empty strings, so x CRLF y CRLF gives [x, y]
        // and position 1 returns y. A position outside the array throws
        // ArrayIndexOutOfBoundsException.
        String[] list = byteArray.toString().split("\\r\\n");
        return list[position];
    }

    /**
     * 将文件中对应行的内容修改成已读
     */
    public void operating_unmsgfile(String fileName, int position) throws Exception {
        String[] before = read(fileName).split("\\r\\n");
        String[] after = new String[before.length];

        // If position matches no line, no line changes, but the file is still deleted and
        // rewritten.
        for (int i = 0; i < before.length; i++) {
            if (i == position) {
                // Sets the record's second ## field to 1, so 7##0##hello becomes 7##1##hello. A
                // record with fewer than two fields throws here. Because split drops trailing
                // empty fields, a##0## comes back as a##1.
                String[] temp = before[position].split("##");
                temp[1] = "1";
                String read = "";
                for (int j = 0; j < temp.length; j++) {
                    if (j == temp.length - 1) {
                        read += temp[j];
                    } else {
                        read += temp[j] + "##";
                    }
                }
                after[position] = read;
            } else {
                after[i] = before[i];
            }
        }
        // The file is deleted first so that the append-mode save below starts from an empty file
        // instead of adding the rebuilt text after the old content.
        context.deleteFile(fileName);
        String unmsg = "";
        for (int i = 0; i < after.length; i++) {
            // Every line, the last one included, is written back followed by CRLF.
            unmsg += after[i] + "\r\n";
        }
        //判断如果是messagefile文件
        if ("messagefile.txt".equals(fileName)) {
            saveMessage(unmsg);
        } else if ("palletsfile.txt".equals(fileName)) {
            savePalletsInfo(unmsg);
        } else {
            // Any other file name, including sendmessagefile.txt, is written to systemmsgfile.txt.
            saveSystemMessage(unmsg);
        }
    }

    /**
     * 删除本地消息文件中对应行内容
     */
    public void deleteMessage(String fileName, int position) throws Exception {
        String[] before = read(fileName).split("\\r\\n");
        // The result array is one line shorter, so position must be an existing line index. An
        // index below zero or past the end throws in the loop before the file is deleted, which
        // leaves the file unchanged. For example, lines [a, b, c] with position 1 become [a, c].
        String[] after = new String[before.length - 1];

        for (int i = 0; i < before.length; i++) {
            if (i < position) {
                after[i] = before[i];
            } else if (i > position) {
                after[i - 1] = before[i];
            }
        }
        context.deleteFile(fileName);
        String msg = "";
        for (int i = 0; i < after.length; i++) {
            msg += after[i] + "\r\n";
        }
        //判断如果是messagefile文件
        if ("messagefile.txt".equals(fileName)) {
            saveMessage(msg);
        } else if ("palletsfile.txt".equals(fileName)) {
            savePalletsInfo(msg);
        } else if ("sendmessagefile.txt".equals(fileName)) {
            // Unlike operating_unmsgfile, this routing also recognises sendmessagefile.txt.
            saveSendMessage(msg);
        } else {
            saveSystemMessage(msg);
        }
    }

    /**
     * 删除APK
     */
    public void deleteApk(String fileName) throws Exception {
        // Removes the named file from the app's private files folder. The boolean from deleteFile
        // is discarded, so a missing file goes unreported.
        context.deleteFile(fileName);
    }

    /**
     * 删除SD卡saas目录下的文件
     */
    public boolean deleteSDFile(String fileName) {
        // Resolves the name under the saas folder on external storage. It returns false for a
        // missing file or a directory, and otherwise returns the result of File.delete.
        File file = new File(Environment.getExternalStorageDirectory() + "/saas/" + fileName);
        if (file == null || !file.exists() || file.isDirectory())
            return false;
        return file.delete();
    }
}
