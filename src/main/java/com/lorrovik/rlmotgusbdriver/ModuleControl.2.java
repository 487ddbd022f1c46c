package com.lorrovik.rlmotgusbdriver;

/**
 * Static wrappers that build reader command frames and parse replies. A frame is 0xAA, a length
 * byte, a command code, the fields, an optional two-byte CRC, then 0x55. flagCrc bit 0 selects CRC
 * mode.
 */
public class ModuleControl {
    /**
     * One Comm instance is shared by every method. Each call sends one frame and then waits for
     * one reply on it.
     */
    private static Comm comm = new Comm();
    //UHF读标签
    public static boolean UhfInventorySingleTag(byte bLenUii[],byte bUii[],byte flagCrc)
    {
        boolean fRet = false;
        // Every call allocates fresh 1024-byte send and receive buffers, so unused frame bytes
        // start at zero.
        byte SeFrame[] = new byte[1024];
        byte ReFrame[] = new byte[1024];
        int selen = 0;
        byte CrcOutput[]=new byte[2];

        int	  dataLen[]= new int[1];
        SeFrame[0] = (byte) 0xAA;

        if((flagCrc & 0x1) == 1)
        {
            // In CRC mode the command code has bit 7 set (0x98 against 0x18). The length byte
            // grows by two for the CRC bytes, which cover everything from the length byte up to
            // the last field, not 0xAA or 0x55.
            SeFrame[1] = 0x04;
            SeFrame[2] = (byte) 0x98;
            byte CrcInput[] = new byte[2];
            CrcInput[0] = SeFrame[1]; CrcInput[1] = SeFrame[2];
            CrcOutput = comm.CRC16Calculation(CrcInput);
            SeFrame[3] = CrcOutput[0];
            SeFrame[4] = CrcOutput[1];
            SeFrame[5] = 0x55;
            selen = 6;
        }
        else
        {
            SeFrame[1] = 0x02;
            SeFrame[2] = 0x18;
            SeFrame[3] = 0x55;
            selen = 4;
        }

        if(comm.SendCommand(SeFrame, selen)) // Send Data to COM
        {
            // Inventory and version use a wait of 800, while tag access commands wait 2000.
            if(comm.ReceiveCommand(ReFrame, dataLen,800))
            {
                // This reply is accepted only if it echoes the command code and has a status of
                // exactly zero. Any other reply returns false and leaves bLenUii and bUii
                // unchanged.
                if(ReFrame[2] == SeFrame[2] && ReFrame[3] == 0x00)
                {
                    // The reply carries the UII from ReFrame[4]. Its length comes from the top
                    // five bits of that first byte, read as a word count minus one, e.g. 0x30
                    // gives 7 words, 14 bytes.
                    byte nNum =(byte) (((ReFrame[4]&0x0ff)>>3)+1);
                    bLenUii[0] =(byte) (nNum*2);
                    for(int i = 0; i < nNum*2; i++)
                        bUii[i] = ReFrame[4+i];
                    fRet= true;

                }
            }
            else
                fRet = false;
        }
        else
            fRet = false;

        return fRet;
    }

    //UHF读标签
    public static boolean UhfReadDataFromSingleTag(byte bAccessPwd[],byte bBank,byte bPtr[],byte bCnt,byte bReadData[], byte bUii[], byte bLenUii[], byte bErrorCode[],byte flagCrc)
    {
        boolean fRet = false;
        byte SeFrame[] = new byte[1024];
        byte ReFrame[] = new byte[1024];
        int selen = 0;
        byte CrcOutput[]=new byte[2];

        int	  dataLen[]= new int[1];
        // A zero word count returns at once without sending anything, with bErrorCode set to -1.
        if(bCnt == 0)
        {
            bErrorCode[0] = -1;
            fRet = false;
            return fRet;
        }

        SeFrame[0] = (byte) 0xAA;
        SeFrame[3] = bAccessPwd[0];
        SeFrame[4] = bAccessPwd[1];
        SeFrame[5] = bAccessPwd[2];
        SeFrame[6] = bAccessPwd[3];
        SeFrame[7] = bBank;

        SeFrame[8] = bPtr[0];
        // Bit 7 of bPtr[0] selects a two-byte pointer. The extra byte shifts every later field and
        // the length byte up by one, so both branches must keep their offsets in step.
        if((bPtr[0] & 0x80) == 0)
        {
            SeFrame[9] = bCnt;
            if((flagCrc & 0x1) == 1)
            {
                SeFrame[1] = 0x0B;
                SeFrame[2] = (byte) 0xA0;
                byte CrcInput[] = new byte[9];
                int i;
                for(i = 0; i < 9; i++)
                    CrcInput[i] = SeFrame[i+1];
                CrcOutput = comm.CRC16Calculation(CrcInput);
                SeFrame[10] = CrcOutput[0];
                SeFrame[11] = CrcOutput[1];
                SeFrame[12] = 0x55;
                selen = 13;
            }
            else
            {
                SeFrame[1] = 0x09;
                SeFrame[2] = 0x20;
                SeFrame[10] = 0x55;
                selen = 11;
            }
        }
        else
        {
            SeFrame[9] = bPtr[1];
            SeFrame[10] = bCnt;
            if((flagCrc & 0x1) == 1)
            {
                SeFrame[1] =0x0C;
                SeFrame[2] = (byte) 0xA0;
                byte CrcInput[] = new byte[10];
                int i;
                for(i = 0; i < 10; i++)
                    CrcInput[i] = SeFrame[i+1];
                CrcOutput = comm.CRC16Calculation(CrcInput);
                SeFrame[11] = CrcOutput[0];
                SeFrame[12] = CrcOutput[1];
                SeFrame[13] = 0x55;
                selen = 14;
            }
            else
            {
                SeFrame[1] = 0x0A;
                SeFrame[2] = 0x20;
                SeFrame[11] = 0x55;
                selen = 12;
            }
        }

        if(comm.SendCommand(SeFrame, selen)) // Send Data to COM
        {
            if(comm.ReceiveCommand(ReFrame, dataLen,2000))
            {
                // Status bit 7 clear means success. The branch below treats both bits 0x81 set as
                // a tag error whose code is in ReFrame[4]. Every other reply is a plain failure.
                if(ReFrame[2] == SeFrame[2] && (ReFrame[3]&0x80)==0)
                {
                    bErrorCode[0] = -1;
                    // bReadData must hold at least bCnt*2 bytes, since each word is two bytes.
                    for(int i = 0; i < bCnt*2; i++)
                        bReadData[i] = ReFrame[4+i];
                    // In the reply, the UII follows the bCnt*2 data bytes, so its length byte sits
                    // at ReFrame[4+bCnt*2]. With bCnt=2 it is read from ReFrame[8]. bUii may
                    // receive up to (31+1)*2 = 64 bytes.
                    int nNum =(byte) (((ReFrame[4+bCnt*2]&0x0ff)>>3)+1);
                    bLenUii[0] =(byte) (nNum*2);
                    for(int i = 0; i < nNum*2; i++)
                        bUii[i] = ReFrame[4+bCnt*2+i];
                    fRet= true;
                }
                else if(ReFrame[2] == SeFrame[2] && (ReFrame[3]&0x81)==0x81)
                {
                    // Only this path passes back a code from the reader. Every other failure, and
                    // success, sets -1, so callers can tell the two apart by bErrorCode[0].
                    bErrorCode[0] = ReFrame[4];
                    fRet = false;
                }
                else
                {
                    bErrorCode[0] = -1;
                    fRet = false;
                }
            }
            else
            {
                bErrorCode[0] = -1;
                fRet = false;
            }
        }
        else
        {
            bErrorCode[0] = -1;
            fRet = false;
        }

        return fRet;
    }

    //UHF写标签
    public static boolean UhfWriteDataToSingleTag(byte bAccessPwd[],byte bBank,byte bPtr[],byte bCnt,byte bWriteData[], byte bUii[], byte bLenUii[], byte bErrorCode[],byte flagCrc)
    {
        boolean fRet = false;
        byte SeFrame[] = new byte[1024];
        byte ReFrame[] = new byte[1024];
        int selen = 0;
        byte CrcOutput[]=new byte[2];

        int	  dataLen[]= new int[1];

        SeFrame[0] = (byte) 0xAA;
        SeFrame[3] = bAccessPwd[0];
        SeFrame[4] = bAccessPwd[1];
        SeFrame[5] = bAccessPwd[2];
        SeFrame[6] =bAccessPwd[3];
        SeFrame[7] = bBank;

        SeFrame[8] = bPtr[0];
        if((bPtr[0] & 0x80) == 0)
        {
            SeFrame[9] = bCnt;
            // The write data goes right after the count, bCnt words, that is bCnt*2 bytes taken
            // from bWriteData.
            for(int i = 0; i < bCnt*2; i++)
                SeFrame [10+i] = bWriteData[i];
            if((flagCrc & 0x1) == 1)
            {
                // The length byte counts from itself to the last CRC byte. With bCnt=4 this is
                // 0x0B+8 = 0x13, and the frame is 21 bytes including 0xAA and 0x55. The total must
                // fit in one byte.
                SeFrame[1] = (byte) (0x0B+bCnt*2);
                SeFrame[2] = (byte) 0xA1;
                byte CrcInput[] = new byte[9+bCnt*2];
                int i;
                for(i = 0; i < 9+bCnt*2; i++)
                    CrcInput[i] = SeFrame[i+1];
                CrcOutput = comm.CRC16Calculation(CrcInput);
                SeFrame[10+bCnt*2] = CrcOutput[0];
                SeFrame[11+bCnt*2] = CrcOutput[1];
                SeFrame[12+bCnt*2] = 0x55;
                selen = 13+bCnt*2;
            }
            else
            {
                SeFrame[1] =(byte) (0x09+bCnt*2);
                SeFrame[2] = 0x21;
                SeFrame[10+bCnt*2] = 0x55;
                selen = 11+bCnt*2;
            }
        }
        else
        {
            SeFrame[9] = bPtr[1];
            SeFrame[10] = bCnt;
            for(int i = 0; i < bCnt*2; i++)
                SeFrame [11+i] = bWriteData[i];
            if((flagCrc & 0x1) == 1)
            {
                SeFrame[1] =(byte) (0x0C+bCnt*2);
                SeFrame[2] = (byte) 0xA1;
                byte CrcInput[] = new byte[10+bCnt*2];
                int i;
                for(i = 0; i < 10+bCnt*2; i++)
                    CrcInput[i] = SeFrame[i+1];
                CrcOutput = comm.CRC16Calculation(CrcInput);
                SeFrame[11+bCnt*2] = CrcOutput[0];
                SeFrame[12+bCnt*2] = CrcOutput[1];
                SeFrame[13+bCnt*2] = 0x55;
                selen = 14+bCnt*2;
            }
            else
            {
                SeFrame[1] =(byte) (0x0a+bCnt*2);
                SeFrame[2] = 0x21;
                SeFrame[11+bCnt*2] = 0x55;
                selen = 12+bCnt*2;
            }
        }

        if(comm.SendCommand(SeFrame, selen)) // Send Data to COM
        {
            if(comm.ReceiveCommand(ReFrame, dataLen,2000))
            {
                if(ReFrame[2] == SeFrame[2] && (ReFrame[3]&0x80)==0)
                {
                    bErrorCode[0] = -1;
                    if((flagCrc & 0x1) == 1)
                    {
                        // The reply length byte counts itself, the command echo, the status byte,
                        // the UII and, in CRC mode, two CRC bytes. Subtracting 5 (or 3 without
                        // CRC) leaves the UII length, so 0x13 with CRC gives 14 UII bytes at
                        // ReFrame[4].
                        int nNum =(byte) (ReFrame[1]-5);
                        bLenUii[0] =(byte) nNum;
                        for(int i = 0; i < nNum; i++)
                            bUii[i] = ReFrame[4+i];
                    }
                    else
                    {
                        int nNum =(byte) (ReFrame[1]-3);
                        bLenUii[0] =(byte) nNum;
                        for(int i = 0; i < nNum; i++)
                            bUii[i] = ReFrame[4+i];
                    }
                    fRet= true;
                }
                else if(ReFrame[2] == SeFrame[2] && (ReFrame[3]&0x81)==0x81)
                {
                    bErrorCode[0] = ReFrame[4];
                    fRet = false;
                }
                else
                {
                    bErrorCode[0] = -1;
                    fRet = false;
                }
            }
            else
            {
                bErrorCode[0] = -1;
                fRet = false;
            }
        }
        else
        {
            bErrorCode[0] = -1;
            fRet = false;
        }

        return fRet;
    }

    //UHF锁定标签
    public static boolean UhfLockMemByEPC(byte bAccessPwd[],byte bLockData[], byte bUii[], byte bErrorCode[],byte flagCrc)
    {
        boolean fRet = false;
        byte SeFrame[] = new byte[1024];
        byte ReFrame[] = new byte[1024];
        int selen = 0;
        byte CrcOutput[]=new byte[2];

        int	  dataLen[]= new int[1];
        // The UII length is derived from its own first byte: the top five bits plus one give a
        // count of 16-bit words, so a first byte of 0x30 gives ((0x30>>3)+1)*2 = 14 bytes. bUii
        // must therefore start at that byte and hold at least this many bytes.
        byte bLenUii =(byte) ((((bUii[0]&0xff)>>3)+1)*2);
        SeFrame[0] = (byte) 0xAA;
        SeFrame[3] = bAccessPwd[0];
        SeFrame[4] = bAccessPwd[1];
        SeFrame[5] = bAccessPwd[2];
        SeFrame[6] = bAccessPwd[3];
        // Three lock bytes go out as given, between the password and the UII.
        SeFrame[7] = bLockData[0];
        SeFrame[8] = bLockData[1];
        SeFrame[9] = bLockData[2];
        for(int i = 0; i < bLenUii; i++)
            SeFrame [10+i] = bUii[i];
        if((flagCrc & 0x1) == 1)
        {
            SeFrame[1] =(byte) (0x0B+bLenUii);
            SeFrame[2] = (byte) 0x96;
            byte CrcInput[] = new byte[9+bLenUii];
            int i;
            for(i = 0; i < 9+bLenUii; i++)
                CrcInput[i] = SeFrame[i+1];
            CrcOutput = comm.CRC16Calculation(CrcInput);
            SeFrame[10+bLenUii] = CrcOutput[0];
            SeFrame[11+bLenUii] = CrcOutput[1];
            SeFrame[12+bLenUii] = 0x55;
            selen = 13+bLenUii;
        }
        else
        {
            SeFrame[1] =(byte) (0x09+bLenUii);
            SeFrame[2] = 0x16;
            SeFrame[10+bLenUii] = 0x55;
            selen = 11+bLenUii;
        }

        if(comm.SendCommand(SeFrame, selen)) // Send Data to COM
        {
            if(comm.ReceiveCommand(ReFrame, dataLen,2000))
            {
                if(ReFrame[2] == SeFrame[2] && (ReFrame[3]&0x80)==0)
                {
                    bErrorCode[0] = -1;
                    fRet= true;
                }
                else if(ReFrame[2] == SeFrame[2] && (ReFrame[3]&0x81)==0x81)
                {
                    bErrorCode[0] = ReFrame[4];
                    fRet = false;
                }
                else
                {
                    bErrorCode[0] = -1;
                    fRet = false;
                }
            }
            else
            {
                bErrorCode[0] = -1;
                fRet = false;
            }
        }
        else
        {
            bErrorCode[0] = -1;
            fRet = false;
        }

        return fRet;
    }

    //UHF销毁标签
    public static boolean UhfKillTagByEPC(byte bKillPwd[], byte bUii[], byte bErrorCode[],byte flagCrc)
    {
        boolean fRet = false;
        byte SeFrame[] = new byte[1024];
        byte ReFrame[] = new byte[1024];
        int selen = 0;
        byte CrcOutput[]=new byte[2];

        int	  dataLen[]= new int[1];
        byte bLenUii =(byte) ((((bUii[0]&0xff)>>3)+1)*2);
        SeFrame[0] = (byte) 0xAA;
        SeFrame[3] = bKillPwd[0];
        SeFrame[4] = bKillPwd[1];
        SeFrame[5] = bKillPwd[2];
        SeFrame[6] = bKillPwd[3];

        // This frame has no bank or pointer: the UII follows the four password bytes directly,
        // which is why the length base is 0x06 rather than 0x09.
        for(int i = 0; i < bLenUii; i++)
            SeFrame [7+i] = bUii[i];
        if((flagCrc & 0x1) == 1)
        {
            SeFrame[1] =(byte) (0x08+bLenUii);
            SeFrame[2] = (byte) 0x97;
            byte CrcInput[] = new byte[6+bLenUii];
            int i;
            for(i = 0; i < 6+bLenUii; i++)
                CrcInput[i] = SeFrame[i+1];
            CrcOutput = comm.CRC16Calculation(CrcInput);
            SeFrame[7+bLenUii] = CrcOutput[0];
            SeFrame[8+bLenUii] = CrcOutput[1];
            SeFrame[9+bLenUii] = 0x55;
            selen = 10+bLenUii;
        }
        else
        {
            SeFrame[1] =(byte) (0x06+bLenUii);
            SeFrame[2] = 0x17;
            SeFrame[7+bLenUii] = 0x55;
            selen = 8+bLenUii;
        }

        if(comm.SendCommand(SeFrame, selen)) // Send Data to COM
        {
            if(comm.ReceiveCommand(ReFrame, dataLen,2000))
            {
                if(ReFrame[2] == SeFrame[2] && (ReFrame[3]&0x80)==0)
                {
                    bErrorCode[0] = -1;
                    fRet= true;
                }
                else if(ReFrame[2] == SeFrame[2] && (ReFrame[3]&0x81)==0x81)
                {
                    bErrorCode[0] = ReFrame[4];
                    fRet = false;
                }
                else
                {
                    bErrorCode[0] = -1;
                    fRet = false;
                }
            }
            else
            {
                bErrorCode[0] = -1;
                fRet = false;
            }
        }
        else
        {
            bErrorCode[0] = -1;
            fRet = false;
        }

        return fRet;
    }

    //UHF擦除标签数据
    public static boolean UhfEraseDataByEPC(byte bAccessPwd[],byte bBank,byte bPtr[],byte bCnt, byte bUii[], byte bErrorCode[],byte flagCrc)
    {
        boolean fRet = false;
        byte SeFrame[] = new byte[1024];
        byte ReFrame[] = new byte[1024];
        int selen = 0;
        byte CrcOutput[]=new byte[2];

        int	  dataLen[]= new int[1];
        byte bLenUii=(byte) ((((bUii[0]&0xff)>>3)+1)*2);

        SeFrame[0] = (byte) 0xAA;
        SeFrame[3] = bAccessPwd[0];
        SeFrame[4] = bAccessPwd[1];
        SeFrame[5] = bAccessPwd[2];
        SeFrame[6] = bAccessPwd[3];
        SeFrame[7] = bBank;

        SeFrame[8] = bPtr[0];
        if((bPtr[0] & 0x80) == 0)
        {
            SeFrame[9] = bCnt;
            // Here the UII, not data, follows the count. bCnt is only passed on as the word count
            // to erase.
            for(int i = 0; i < bLenUii; i++)
                SeFrame [10+i] = bUii[i];

            if((flagCrc & 0x1) == 1)
            {
                SeFrame[1] =(byte) (0x0B+bLenUii);
                SeFrame[2] = (byte) 0x95;
                byte CrcInput[] = new byte[9+bLenUii];
                int i;
                for(i = 0; i < 9+bLenUii; i++)
                    CrcInput[i] = SeFrame[i+1];
                CrcOutput = comm.CRC16Calculation(CrcInput);
                SeFrame[10+bLenUii] = CrcOutput[0];
                SeFrame[11+bLenUii] = CrcOutput[1];
                SeFrame[12+bLenUii] = 0x55;
                selen = 13+bLenUii;
            }
            else
            {
                SeFrame[1] =(byte) (0x09+bLenUii);
                SeFrame[2] = 0x15;
                SeFrame[10+bLenUii] = 0x55;
                selen = 11+bLenUii;
            }
        }
        else
        {
            SeFrame[9] = bPtr[1];
            SeFrame[10] = bCnt;
            for(int i = 0; i < bLenUii; i++)
                SeFrame [11+i] = bUii[i];

            if((flagCrc & 0x1) == 1)
            {
                SeFrame[1] =(byte) (0x0C+bLenUii);
                SeFrame[2] = (byte) 0x95;
                byte CrcInput[] = new byte[10+bLenUii];
                int i;
                for(i = 0; i < 10+bLenUii; i++)
                    CrcInput[i] = SeFrame[i+1];
                CrcOutput = comm.CRC16Calculation(CrcInput);
                SeFrame[11+bLenUii] = CrcOutput[0];
                SeFrame[12+bLenUii] = CrcOutput[1];
                SeFrame[13+bLenUii] = 0x55;
                selen = 14+bLenUii;
            }
            else
            {
                SeFrame[1] = (byte) (0x0A+bLenUii);
                SeFrame[2] = 0x15;
                SeFrame[11+bLenUii] = 0x55;
                selen = 12+bLenUii;
            }
        }

        if(comm.SendCommand(SeFrame, selen)) // Send Data to COM
        {
            if(comm.ReceiveCommand(ReFrame, dataLen,2000))
            {
                if(ReFrame[2] == SeFrame[2] && (ReFrame[3]&0x80)==0)
                {
                    bErrorCode[0] = -1;
                    fRet= true;
                }
                else if(ReFrame[2] == SeFrame[2] && (ReFrame[3]&0x81)==0x81)
                {
                    bErrorCode[0] = ReFrame[4];
                    fRet = false;
                }
                else
                {
                    bErrorCode[0] = -1;
                    fRet = false;
                }
            }
            else
            {
                bErrorCode[0] = -1;
                fRet = false;
            }
        }
        else
        {
            bErrorCode[0] = -1;
            fRet = false;
        }

        return fRet;
    }

    //UHF读模块版本
    public static boolean UhfGetVersion(byte bSerial[], byte bVersion[], byte flagCrc)
    {
        boolean fRet = false;
        byte SeFrame[] = new byte[1024];
        byte ReFrame[] = new byte[1024];
        int selen = 0;
        byte CrcOutput[]=new byte[2];

        int	  dataLen[]= new int[1];
        SeFrame[0] = (byte) 0xAA;
        if((flagCrc & 0x1) == 1)
        {
            SeFrame[1] = 0x04;
            SeFrame[2] = (byte) 0x87;
            byte CrcInput[] = new byte[2];
            CrcInput[0] = SeFrame[1]; CrcInput[1] = SeFrame[2];
            CrcOutput = comm.CRC16Calculation(CrcInput);
            SeFrame[3] = CrcOutput[0];
            SeFrame[4] = CrcOutput[1];
            SeFrame[5] = 0x55;
            selen = 6;
        }
        else
        {
            SeFrame[1] = 0x02;
            SeFrame[2] = 0x07;
            SeFrame[3] = 0x55;
            selen = 4;
        }

        if(comm.SendCommand(SeFrame, selen)) // Send Data to COM
        {
            if(comm.ReceiveCommand(ReFrame, dataLen,800))
            {
                if(ReFrame[2] == SeFrame[2] && (ReFrame[3]&0x80)==0)
                {
                    // The reply holds six serial bytes at ReFrame[4..9], then three version bytes
                    // at ReFrame[10..12]. bSerial needs six slots and bVersion three.
                    for(int i = 0; i < 6; i++)
                        bSerial[i] = ReFrame[4+i];

                    bVersion[0] = ReFrame[10];
                    bVersion[1] = ReFrame[11];
                    bVersion[2] = ReFrame[12];

                    fRet= true;
                }
            }
            else
                fRet = false;
        }
        else
            fRet = false;

        return fRet;
    }
}
