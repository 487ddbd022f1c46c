/*
 * Collects the byte-level constants used to talk to the module: one-byte command codes, frame
 * limits and marker bytes, matching sets of receive and transmit state numbers, two wait
 * durations, and a record of selection fields. Every member is static, so nothing here needs an
 * instance. Srecord's fields are public and mutable, so all code in the process shares and
 * overwrites one copy of them.
 */
package com.lorrovik.rlmotgusbdriver;

public class ModuleCommand
{
	
    /**
     * Each code is a distinct byte value, so a given byte matches at most one constant here. All
     * values lie below 0x80, so the casts leave every one of them positive.
     */
    public static final class Command
    {
        public static final byte RLM_GET_STATUS = (byte) 0x00;
        public static final byte RLM_GET_POWER = (byte) 0x01;
        public static final byte RLM_SET_POWER= (byte) 0x02;
        public static final byte RLM_GET_FRE = (byte) 0x05;
        public static final byte RLM_SET_FRE = (byte) 0x06;
        public static final byte RLM_GET_VERSION = (byte) 0x07;
        public static final byte RLM_READ_UID = (byte) 0x0A;
        public static final byte RLM_INVENTORY = (byte) 0x10;
        public static final byte RLM_INVENTORY_ANTI = (byte) 0x11;
        public static final byte RLM_STOP_GET = (byte) 0x12;
        public static final byte RLM_READ_DATA = (byte) 0x13;
        public static final byte RLM_WRITE_DATA = (byte) 0x14;
        public static final byte RLM_ERASE_DATA= (byte) 0x15;
        public static final byte RLM_LOCK_MEM = (byte) 0x16;
        public static final byte RLM_KILL_TAG = (byte) 0x17;
        public static final byte RLM_SINGLE_INVENTORY = (byte) 0x18;
        public static final byte RLM_WRITE_MUTIL_DATA = (byte) 0x19;
        public static final byte RLM_SINGLE_READ_DATA = (byte) 0x20;
        public static final byte RLM_SINGLE_WRITE_DATA = (byte) 0x21;
        public static final byte RLM_SINGLE_ERASE_DATA= (byte) 0x22;
        public static final byte RLM_SINGLE_LOCK_MEM = (byte) 0x23;
        public static final byte RLM_SINGLE_KILL_TAG = (byte) 0x24;
        public static final byte RLM_WRITE_MUTIL_DATA_SINGLE = (byte) 0x25;
        public static final byte RLM_READ_DATA_ANTI_SINGLE= (byte) 0x26;
        public static final byte RLM_READ_REG= (byte) 0x30;
        public static final byte RLM_WRITE_REG = (byte) 0x31;
        public static final byte RLM_RESET_REG= (byte) 0x32;
        public static final byte RLM_SAVE_REG = (byte) 0x33;
        public static final byte RLM_READ_EE = (byte) 0x34;
        public static final byte RLM_WRITE_EE = (byte) 0x35;
        public static final byte RLM_ADD_SELECT = (byte) 0x38;
        public static final byte RLM_DELETE_SELECT = (byte) 0x39;
        public static final byte RLM_GET_SELECT = (byte) 0x3A;
        public static final byte RLM_CHOOSE_SELECT = (byte) 0x3B;
        public static final byte RLM_INVENTORY_MONITOR = (byte) 0x41;
        public static final byte RLM_STANDBY = (byte) 0x50;
        public static final byte RLM_OPEN_POWER = (byte) 0x51;
        public static final byte RLM_CLOSE_POWER = (byte) 0x52;
        public static final byte RLM_START_UPDATE = (byte) 0x53;
        public static final byte RLM_SEND_INVERSE = (byte) 0x54;
        public static final byte RLM_START_TRANS= (byte) 0x56;
        public static final byte RLM_TRAN_PACKAGE = (byte) 0x57;
        public static final byte RLM_END_UPDATE = (byte) 0x58;
        /**
         * From here on the codes mostly come in adjacent pairs, with the SINGLE form one above the
         * plain form (0x5B and 0x5C, 0x60 and 0x61); 0x6C has no partner.
         */
        public static final byte RLM_ALIEN_LOADIMAGE=(byte)0x5B;   
        public static final byte RLM_ALIEN_SINGLE_LOADIMAGE=(byte)0x5C;   
        public static final byte RLM_ALIEN_FASTLOADIMAGE=(byte)0x5D;   
        public static final byte RLM_ALIEN_SINGLE_FASTLOADIMAGE=(byte)0x5E;   
        public static final byte RLM_ALIEN_BLCOKREADLOCK=(byte)0x60;   
        public static final byte RLM_ALIEN_SINGLE_BLCOKREADLOCK=(byte)0x61;   
        public static final byte RLM_ALIEN_BLCOKPERMALOCK=(byte)0x62;   
        public static final byte RLM_ALIEN_SINGLE_BLCOKPERMALOCK=(byte)0x63;   
        public static final byte RLM_CUSTOM_NXP_CHANGECONFIG=(byte)0x64;   
        public static final byte RLM_CUSTOM_NXP_SINGLE_CHANGECONFIG=(byte)0x65;   
        public static final byte RLM_CUSTOM_NXP_READPROTECT=(byte)0x66;   
        public static final byte RLM_CUSTOM_NXP_SINGLE_READPROTECT=(byte)0x67;   
        public static final byte RLM_CUSTOM_NXP_RESET_READPROTECT=(byte)0x68;   
        public static final byte RLM_CUSTOM_NXP_SINGLE_RESET_READPROTECT=(byte)0x69;   
        public static final byte RLM_CUSTOM_NXP_CHANGEEAS=(byte)0x6A;   
        public static final byte RLM_CUSTOM_NXP_SINGLE_CHANGEEAS=(byte)0x6B;   
        public static final byte RLM_CUSTOM_NXP_EASALARM=(byte)0x6C;   
        
        /**
         * Listed last, although 0x1B falls between 0x19 and 0x20, so code that scans these
         * constants by value cannot assume they are sorted.
         */
        public static final byte RLM_READ_TEMPERATURE= (byte) 0x1B;
        public static final byte RLM_GET_TEMPERATURE= (byte) 0x6F;
    }


    public static final class Frame
    {
        public static final int MAX_LEN = 2048;
        public static final int MIN_SE = 6;
        public static final int MIN_RE = 7;
        public static final int LEN_CRC = 2;

        /**
         * Java bytes are signed, so SE_SOF is -86, SE_EOF is 85 and SE_MARK is -1. A byte compares
         * equal to them directly, but an int holding 0..255, such as InputStream.read returns,
         * matches SE_SOF only after casting it to byte or masking the constant with 0xFF.
         */
        public static final byte SE_SOF = (byte) 0xAA;
        public static final byte SE_EOF = (byte) 0x55;
        public static final byte SE_MARK = (byte) 0xFF;

        /**
         * The receive states run 0 to 3 in the order SOF, DATA, EOF, MARK, and the transmit states
         * below reuse the same four numbers, so an int holding a state does not tell which set it
         * came from.
         */
        public static final int UART_STATE_SOF_R = 0;
        public static final int UART_STATE_DATA_R = 1;
        public static final int UART_STATE_EOF_R = 2;
        public static final int UART_STATE_MARK_R = 3;

        public static final int UART_STATE_SOF_T = 0;
        public static final int UART_STATE_DATA_T = 1;
        public static final int UART_STATE_EOF_T = 2;
        public static final int UART_STATE_MARK_T = 3;

    }

    public static final class WaitTime
    {
        /**
         * Both durations are in the same unit, and the long one is 2.5 times the short one (2000
         * against 800).
         */
        public static final int WAITTIME_SHORT = 800;
        public static final int WAITTIME_LONG = 2000;
    }
    /**
     * Holds a single selection record in static fields, so only one record exists at a time and
     * every write is seen by all users. Ptr starts as 2 bytes and Mask as 32 bytes, but the public
     * fields can be replaced by arrays of any length.
     */
    public static final class Srecord
    {
        public static  byte Sindex = (byte)0;  //SelRec下标
        public static  byte Slen = (byte)0;    //SelRec的有效字节数
        public static  byte Target = (byte)0;      //SelRec组
        public static byte Action = (byte)0;  	//SelRec标签盘存方式
        public static byte Bank = (byte)0;	//SelRec标签BANK区域索引
        public static  byte[]  Ptr =  new byte[2];	//SelRec起始地址
        public static byte Len = (byte)0;	//SelRec地址位长度
        public static  byte[]  Mask =  new byte[32]; //SelRec比较模板
        public static byte Trancate = (byte)0; 	//SelRec智能缩短位


        /**
         * These accessors are private, so only code inside ModuleCommand can call them; all other
         * code must read and write the public fields directly.
         */
        private static byte getSindex() {
    		return Sindex;
    	}
    	private static void setSindex(byte sindex) {
    		Sindex = sindex;
    	}

    	private static byte getSlen() {
    		return Slen;
    	}
    	private static void setSlen(byte slen) {
    		Slen = slen;
    	}

    	private static byte getTarget() {
    		return Target;
    	}
    	private static void setTarget(byte target) {
    		Target = target;
    	}

    	private static byte getAction() {
    		return Action;
    	}
    	private static void setAction(byte action) {
    		Action = action;
    	}

    	private static byte getBank() {
    		return Bank;
    	}
    	private static void setBank(byte bank) {
    		Bank = bank;
    	}

    	private static byte[] getPtr() {
    		return Ptr;
    	}
    	/**
    	 * Stores the caller's array reference instead of copying into the 2-byte array, so later
    	 * changes the caller makes to that array show through Ptr.
    	 */
    	private static void setPtr(byte[] ptr) {
    		Ptr = ptr;
    	}

    	private static byte getLen() {
    		return Len;
    	}
    	private static void setLen(byte len) {
    		Len = len;
    	}

    	private static byte[] getMask() {
    		return Mask;
    	}
    	/**
    	 * As with setPtr, the array is kept by reference, so the 32-byte size allocated above
    	 * holds only until the first call.
    	 */
    	private static void setMask(byte[] mask) {
    		Mask = mask;
    	}

    	private static byte getTrancate() {
    		return Trancate;
    	}
    	private static void setTrancate(byte trancate) {
    		Trancate = trancate;
    	}

    }
}
