/*
 * Encodes and decodes fixed-layout hex frames read from or written to NFC tags. A frame is a hex
 * string of byte pairs: device type, enable flag, length in bytes, two factory bytes, data bytes,
 * and a two-byte checksum equal to the sum of all earlier bytes. A caller sets messageStr, splits
 * it with getFrameNum and getFrameDecodeStr, and parses one frame with frameDecode into the
 * instance fields. It may then change fields with the setters and build a new frame with
 * getFrameEncodeStr.
 */
package com.nordenix.android.EasyNFC.tool;

public class EncodingAndDecoding {

    private static final String TAG = "EncodingAndDecoding";
    public EncodingAndDecoding(){

    }

    String frameEncodeStr; //用来存储帧编码录入的字符串信息
    String frameDecodeStr; //用来存储帧解码后对应的字符串信息
    String messageStr; //用来存储读取的NFC标签帧信息
    String frameFactoryDataStr; //用来存储出厂数据字符串

    int frameNum; //存储messageStr帧数
    /**
     * 0xff marks that no type has been decoded. getFrameDeviceType names only the values 0 to 3,
     * so it returns null for this value.
     */
    int frameDeviceType = 0xff; //记录设备类型
    final static String deviceTypeTab[] ={"DALI", "DMX", "CV", "CC"};
    int frameDeviceEnable = 0; //记录使能和未使能
    int frameLength = 0; //记录帧长度
    int frameFactoryData = 0;  //记录出厂数据
    int factoryDataH =0; //出厂数据高
    int factoryDataL =0; //出厂数据低
    int frameData = 0;  //记录帧中的曲线数据
    int frameChecksum =0;

    public EncodingAndDecoding (String str){ //设置messageStr
         if(str!=null){
             messageStr = str;
         }else {
             messageStr = null;
             return;
         }
    }

    //获得messageStr中的帧数
    public  int  getFrameNum(){
        if(messageStr ==null){
            return 0;
        }
        int msgLength = messageStr.length();//调试日志
        LogDebug.d(TAG, "==> getFrameNum,messageStr.length()："+"msgLength:"+ msgLength+",data:"+ messageStr);
        // Frames are counted as 18 hex characters, nine bytes each: a 36-character message gives
        // 2, and 35 characters give 0.
        if(msgLength %18 != 0){
            return 0;
        }
        frameNum = msgLength/18;
        return frameNum;

    }
    public String getFrameDecodeStr(){ //按帧长度获取messageStr中的第一个帧
        int str_len =0;
         if(messageStr.length() >6){
             // Characters 4 to 6 hold the length byte, and doubling turns bytes into hex
             // characters, so "09" gives 18. messageStr must be non-null here.
             str_len =  Integer.valueOf(messageStr.substring(4,6), 16);
             str_len *= 2;
         }else{
             str_len =0;
         }
         frameDecodeStr = str_len > messageStr.length() ? null : messageStr.substring(0, str_len);

        return frameDecodeStr;
    }
    public String getFrameDecodeStr(int num){ //获取messageStr帧字符串中的某一个帧

        if(num > getFrameNum())
            return null;
        if(num == 0)
            return null;

        // num is 1-based, so num 2 takes characters 18 to 36.
        frameDecodeStr = messageStr.substring((num-1)*18,num*18);
        LogDebug.d(TAG, "==>getFrameDecodeStr,frameDecodeStr:" + frameDecodeStr+",(num-1)"+(num-1));
        return frameDecodeStr;
    }
    /**
     * Returns 1 for a valid checksum, and 0 for a string shorter than 18 chars, a length byte that
     * does not match the string, or a checksum mismatch. It returns 2 when the enable byte is not
     * 0xFF, and the later fields then keep their previous values.
     */
    public int frameDecode(String str){//将获得的第一帧数据进行数据解析

        if(str.length()<18){
            return 0;
        }
        int mDataSum = 0;
        // Example frame "00FF09010203040112": type 0, enable 0xFF, length 9 bytes matching its 18
        // characters, factory 0x0102, data 0x0304, checksum 0x0112.
        frameDeviceType = Integer.valueOf(str.substring(0,2),16);
        frameDeviceEnable = Integer.valueOf(str.substring(2,4),16);
         if(frameDeviceEnable!=0xff)
             return 2;
        frameLength = Integer.valueOf(str.substring(4,6),16);
        frameLength *=2; //记录字符串的长度
        if(frameLength != str.length()){
            return 0;
        }
        frameFactoryData = Integer.valueOf(str.substring(6,10),16);

        frameFactoryDataStr = str.substring(6,10);
        factoryDataH = Integer.valueOf(str.substring(6,8),16);
        factoryDataL = Integer.valueOf(str.substring(8,10),16);

        frameData = Integer.valueOf(str.substring(10,frameLength-4),16);
        // The data bytes sit between index 10 and the last four characters; for an 18-character
        // frame, (18 - 14) / 2 gives two bytes.
        for(int i=0;i<(frameLength-14)/2;i++){
            mDataSum = mDataSum + Integer.valueOf(str.substring(10+(2*i),10+(2*(1+i))),16);
        }
        frameChecksum = Integer.valueOf(str.substring(frameLength-4),16);
        LogDebug.d(TAG,"数据和:"+(frameDeviceType+frameDeviceEnable+(frameLength/2)+(factoryDataH)+(factoryDataL)+mDataSum)+
                "校验和:"+frameChecksum+
                "frameDeviceType:"+frameDeviceType+
                "frameDeviceEnable:"+frameDeviceEnable+
                "frameLength:"+frameLength+
                "factoryDataH:"+factoryDataH+
                "factoryDataL:"+factoryDataL+
                "frameData:" +frameData+
                "mDataSum:" +mDataSum);
        // In the example, 0 + 255 + 9 + 1 + 2 + 3 + 4 is 274, which is 0x112, so the frame passes.
        if(frameChecksum != (frameDeviceType+frameDeviceEnable+(frameLength/2)+(factoryDataH)+(factoryDataL)+mDataSum)){
            return 0;
        }
        return 1;
    }
    //返回设备类型：DALI,DMX,CV,CC
    public String getFrameDeviceType(){
        if(frameDeviceType<deviceTypeTab.length)
            return deviceTypeTab[frameDeviceType];
        else
            return null;
    }
    public int getFrameDeviceTypeInt(){
        return frameDeviceType;
    }
    public int getFrameDeviceEnable(){
        return this.frameDeviceEnable;
    }
    public  int getFrameLength(){
        return this.frameLength;
    }
    public int getFrameFactoryData(){return this.frameFactoryData;}
    public int getFrameData(){return this.frameData;}

    public void setMessageStr(String str){ //设置messageStr
        if(str!=null){
            messageStr = str;
        }else {
            messageStr = null;
            return;
        }

    }

    public void setFrameDeviceType(int mDeviceTpye){
        this.frameDeviceType = mDeviceTpye;
    }
    public void setFrameDeviceEnable(int mDeviceEnable){
        this.frameDeviceEnable = mDeviceEnable;
    }
    public void setFrameFactoryData(int mFramfactoryData){
        this.frameFactoryData = mFramfactoryData;
    }
    public void setFrameData(int mFrameData){ this.frameData = mFrameData;}

    /**
     * Builds a frame from frameDeviceType, frameDeviceEnable and frameData. The factory part comes
     * from frameFactoryDataStr, factoryDataH and factoryDataL, which only frameDecode sets, so a
     * decode must come first.
     */
    public String getFrameEncodeStr(){
        String tmpStr ="";
        String mStrDeviceType = "";
        String mStrDeviceEnable = "";
        String mStrLength = "";
        String mStrframeChecksum = "";
        String mFrameEncodeString= "";
        String mframeData;
        int mframeLength = 0;

        int mDataSum = 0;
        int mfmCksum = 0;
        mframeData = Integer.toHexString(frameData);

        // Pads the data hex on the left to whole two-byte groups: 772 gives "304", which becomes
        // "0304".
        if((mframeData.length()%4)!=0){
            for(int i=mframeData.length()%4;i<4;i++){
                mframeData = "0"+mframeData;
            }
        }
        for(int i=0;i<mframeData.length()/2;i++) {
            mDataSum =mDataSum + Integer.valueOf(mframeData.substring(i*2, i*2+2), 16);
        }

        // Seven fixed bytes plus the data bytes, so two data bytes give length 9.
        mframeLength = 7+mframeData.length()/2;
        mfmCksum =frameDeviceEnable +frameDeviceType +mframeLength+factoryDataH+factoryDataL+mDataSum;
         if(frameDeviceType<128)
            mStrDeviceType = "0"+Integer.toHexString(frameDeviceType);
        else
            mStrDeviceType = Integer.toHexString(frameDeviceType);
        // Any enable value other than 0xFF is written as "00".
        if(frameDeviceEnable==0xff)
            mStrDeviceEnable = "FF";
        else
            mStrDeviceEnable = "00";
        if(mframeLength<16)
            mStrLength = "0"+Integer.toHexString(mframeLength);
        else
            mStrLength = Integer.toHexString(mframeLength);

        tmpStr = Integer.toHexString(mfmCksum);
        int fmCkslen = tmpStr.length();
        // The checksum is padded on the left to four hex characters, so 274 gives "0112".
        if(fmCkslen<4){
            for(int i=0;i<(4-fmCkslen);i++){
                mStrframeChecksum +="0";
            }
            mStrframeChecksum +=tmpStr;
        }
        // With the decoded example left unchanged, the parts join back to "00FF09010203040112".
        mFrameEncodeString = mStrDeviceType+mStrDeviceEnable+mStrLength+frameFactoryDataStr+mframeData+mStrframeChecksum;

        frameEncodeStr = mFrameEncodeString;
        LogDebug.d(TAG,"frameEncodeStr: "+mFrameEncodeString+",fmCksum:"+mStrframeChecksum);
            return this.frameEncodeStr;
    }

}
