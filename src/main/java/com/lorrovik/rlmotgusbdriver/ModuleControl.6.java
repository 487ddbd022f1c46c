package com.lorrovik.rlmotgusbdriver;

// UHF tag command routines. Each one builds a command frame (0xAA header, length byte, command
// code, payload, optional CRC16, 0x55 trailer), sends it through the comm object and decodes the
// reply. The command code has bit 7 set when the frame carries a CRC.
public class ModuleControl {

    /**
     * Every routine here sends and receives through this one static Comm instance.
     */
    private static Comm comm = new Comm();

    /**
     * Sends command 0x5C (0xDC with CRC) carrying the access password, TID, reserved, EPC and 64
     * user bytes. On success it copies the UII from the reply into bUii and its byte count into
     * bLenUii. It returns false if the send or receive fails, if the reply echoes a different
     * command code, or if the status byte has bit 7 set. The input arrays need at least 4, 4, 8,
     * 14 and 64 bytes, or the copy loops throw.
     */
    public static boolean UhfLoadImageFromSingleTag(byte[] bApwd, byte[] bTid, byte[] bReserved,byte[] bEpc,byte[] bUser,
                                                    byte[] bLenUii, byte[] bUii, byte[] bStatus, byte[] bErrorCode, byte flagCrc)
	{
		// The fixed length byte 96 and the CRC offsets below assume exactly 64 user bytes, so
		// changing this value means changing them too.
		final int bUsrLen = 64;
		byte[] seFrame = new byte[256 * 4];
		byte[] reFrame = new byte[256 * 4];
		byte[] crc = new byte[2];
		int[] reFrameLen = new int[1];
		int selen = 0;
		seFrame[0] = (byte) 0xaa;
		int len = 0;
		int i = 0;

		for(i=0;i<4;i++)
			seFrame[3 + i] = bApwd[i];
		for(i=0;i<4;i++)
			seFrame[7 + i] = bTid[i];
		for(i=0;i<8;i++)
			seFrame[11 + i] = bReserved[i];
		for(i=0;i<14;i++)
			seFrame[19 + i] = bEpc[i];
		for(i=0;i<bUsrLen;i++)
			seFrame[33 + i] = bUser[i];

		// Only bit 0 of flagCrc is tested. The CRC command code is the plain code with bit 7 set,
		// as in 0x5C and 0xDC.
		if ((flagCrc & 0x01) == 0x01)
		{
			// The length byte counts itself, the command code and the 94 payload bytes
			// (4+4+8+14+64), giving 96. With CRC it adds 2 for the CRC bytes.
			seFrame[1] = (byte)(2+96);
			seFrame[2] = (byte)(0xdc);
			// The CRC covers seFrame[1..96], from the length byte through the payload. That is why
			// seFrame[1] and seFrame[2] are written before this copy.
			byte[] data = new byte[96];
			for (i = 0; i < 96; i++)
				data[i] = seFrame[1 + i];
			crc = comm.CRC16Calculation(data);
			seFrame[97] = crc[0];
			seFrame[98] = crc[1];
			seFrame[99] = (byte)0x55;
			selen=100;
		} else {
			seFrame[1] = (byte)(96);
			seFrame[2] = (byte)(0x5c);
			seFrame[97] = (byte)0x55;
			selen=98;
		}

        if (comm.SendCommand(seFrame, selen)) {
			// Receive runs only after a successful send. On either failure bStatus and bErrorCode
			// are left untouched.
			if (!comm.ReceiveCommand(reFrame, reFrameLen, 2000)) {
				return false;
			}
		}else
			return false;

		// The reply must echo the exact command code sent, CRC bit included. A status byte with
		// bit 7 set reports failure, and the error code is cleared.
		if ((reFrame[2] == seFrame[2]) && ((reFrame[3] & 0x80) == 0x80) ) {
			bStatus[0] = reFrame[3];
			bErrorCode[0] = 0;
			return false;
		} else if((reFrame[2] == seFrame[2]) && ((reFrame[3] & 0x81) == 0x81)){
			bStatus[0] = reFrame[3];
			bErrorCode[0] = reFrame[4];
			return false;
		} else if (reFrame[2] == seFrame[2]) {
			bStatus[0] = 0;
			// The UII length comes from its own first byte. For 0x30: 0x30 >> 3 = 6, plus 1 gives
			// 7 words, which is 14 bytes. A first byte of 0xFF gives 64, so bUii must hold 64
			// bytes. The first byte is copied as part of the UII.
			len = 2 * (((0xff & reFrame[4]) >> 3) + 1);
			bLenUii[0] = (byte) len;
			for(i=0;i<len;i++)
			{
				bUii[i] = reFrame[4+i];
			}
		}else {
			return false;
		}

		return true;
	}

    /**
     * Sends 0x5D (0xDD with CRC) with password, TID, reserved, EPC and the UII already in bUii.
     * Only the status is returned, and bUii is not changed.
     */
    public static boolean UhfFastLoadImageByEPC(byte[] bApwd, byte[] bTid, byte[] bReserved,byte[] bEpc,byte[] bUii,
                                                byte[] bStatus,byte[] bErrorCode, byte flagCrc)
	{
        byte[] seFrame = new byte[256 * 4];
        byte[] reFrame = new byte[256 * 4];
        byte[] crc = new byte[2];
        int[] reFrameLen = new int[1];
        int selen = 0;

        int i = 0;
		// bUii[0] must already hold the UII's first byte, because the UII length is derived from
		// it. The largest result, 64, still fits in a byte.
		byte bLenUii = (byte)(((0xff & bUii[0])>>3) + 1);
		bLenUii = (byte)(bLenUii*2);

        seFrame[0] = (byte) 0xaa;

        for(i=0;i<4;i++)
            seFrame[3 + i] = bApwd[i];
		for(i=0;i<4;i++)
			seFrame[7 + i] = bTid[i];
        for(i=0;i<8;i++)
            seFrame[11 + i] = bReserved[i];
        for(i=0;i<14;i++)
            seFrame[19 + i] = bEpc[i];
		for(i=0;i<bLenUii;i++)
			seFrame[33 + i] = bUii[i];

        if ((flagCrc & 0x01) == 0x01)
        {
            // Example with bUii[0] = 0x30 (14 UII bytes): the length byte is 2+32+14 = 48. The CRC
            // covers the 46 bytes seFrame[1..46], it lands at 47 and 48, the trailer goes at 49,
            // and selen is 50.
            seFrame[1] = (byte)(2+32+bLenUii);
            seFrame[2] = (byte)(0xdd);
            byte[] data = new byte[32+bLenUii];
            for (i = 0; i < 32+bLenUii; i++)
                data[i] = seFrame[1 + i];
            crc = comm.CRC16Calculation(data);
            seFrame[33+bLenUii] = crc[0];
            seFrame[34+bLenUii] = crc[1];
            seFrame[35+bLenUii] = (byte)0x55;
            selen=36+bLenUii;
        } else {
            seFrame[1] = (byte)(32+bLenUii);
            seFrame[2] = (byte)(0x5d);
            seFrame[33+bLenUii] = (byte)0x55;
            selen=34+bLenUii;
        }

		if (comm.SendCommand(seFrame, selen)) {
			if (!comm.ReceiveCommand(reFrame, reFrameLen,2000))
				return false;
		}else
			return false;

		if ((reFrame[2] == seFrame[2]) && ((reFrame[3] & 0x80) == 0x80) ){
			bStatus[0] = reFrame[3];
			bErrorCode[0] = 0x00;
			return false;
		} else if ((reFrame[2] == seFrame[2]) && ((reFrame[3] & 0x81) == 0x81) ){
			bStatus[0] = reFrame[3];
			bErrorCode[0] = reFrame[4];
			return false;
		} else if (reFrame[2] == seFrame[2]){
			bStatus[0] = 0x00;
		}else
			return false;

		return true;
	}

    /**
     * Sends 0x5E (0xDE with CRC) with password, TID, reserved and EPC, but no UII or user data. On
     * success the UII is returned as in UhfLoadImageFromSingleTag.
     */
    public static boolean UhfFastLoadImageFromSingleTag(byte[] bApwd, byte[] bTid, byte[] bReserved,byte[] bEpc,
														byte[] bLenUii, byte[] bUii, byte[] bStatus, byte[] bErrorCode, byte flagCrc)
	{
        byte[] seFrame = new byte[256 * 4];
        byte[] reFrame = new byte[256 * 4];
        byte[] crc = new byte[2];
        int[] reFrameLen = new int[1];
        int selen = 0;

		int len = 0;
        int i = 0;

		seFrame[0] = (byte) 0xaa;

		for(i=0;i<4;i++)
			seFrame[3 + i] = bApwd[i];
		for(i=0;i<4;i++)
			seFrame[7 + i] = bTid[i];
        for(i=0;i<8;i++)
            seFrame[11 + i] = bReserved[i];
        for(i=0;i<14;i++)
            seFrame[19 + i] = bEpc[i];

		if ((flagCrc & 0x01) == 0x01)
        {
            // The 32 counts the length byte, the command code and 30 payload bytes (4+4+8+14).
            seFrame[1] = (byte)(2+32);
            seFrame[2] = (byte)(0xde);
            byte[] data = new byte[32];
            for (i = 0; i < 32; i++)
                data[i] = seFrame[1 + i];
            crc = comm.CRC16Calculation(data);
            seFrame[33] = crc[0];
            seFrame[34] = crc[1];
            seFrame[35] = (byte)0x55;
            selen=36;
        } else {
            seFrame[1] = (byte)(32);
            seFrame[2] = (byte)(0x5e);
            seFrame[33] = (byte)0x55;
            selen=34;
        }

		if (comm.SendCommand(seFrame, selen)) {
			if (!comm.ReceiveCommand(reFrame, reFrameLen,2000))
				return false;
		}else
			return false;

		if ((reFrame[2] == seFrame[2]) && ((reFrame[3] & 0x80) == 0x80) ){
			bStatus[0] = reFrame[3];
			bErrorCode[0] = 0x00;
			return false;
		} else if ((reFrame[2] == seFrame[2]) && ((reFrame[3] & 0x81) == 0x81) ){
			bStatus[0] = reFrame[3];
			bErrorCode[0] = reFrame[4];
			return false;
		} else if (reFrame[2] == seFrame[2]){
			bStatus[0] = 0x00;
			len = 2 * (((0xff & reFrame[4]) >> 3) + 1);
			bLenUii[0] = (byte)len;
			for(i=0;i<len;i++)
			{
				bUii[i] = reFrame[4+i];
			}
		}else
			return false;

		return true;
	}

    /**
     * Sends 0x60 (0xE0 with CRC) with password, one lock-bits byte at index 7 and the UII from
     * index 8. Only the status is returned.
     */
    public static boolean UhfBlockReadLockByEPC(byte[] bApwd, byte bLockBits, byte[] bUii,byte[] bStatus,
												byte[] bErrorCode,byte flagCrc)
	{
        byte[] seFrame = new byte[256 * 4];
        byte[] reFrame = new byte[256 * 4];
        byte[] crc = new byte[2];
        int[] reFrameLen = new int[1];
        int selen = 0;

		int i = 0;
		byte bLenUii = (byte)(((0xff & bUii[0])>>3) + 1);
		bLenUii = (byte)(bLenUii*2);

        seFrame[0] = (byte) 0xaa;

        for(i=0;i<4;i++)
            seFrame[3 + i] = bApwd[i];
        seFrame[7]=bLockBits;
        for(i=0;i<bLenUii;i++)
            seFrame[8+ i] = bUii[i];

		if ((flagCrc & 0x01) == 0x01)
        {
            // For 7: the length byte, the command code, 4 password bytes and the lock byte. The
            // UII bytes come after.
            seFrame[1] = (byte)(2+7+bLenUii);
            seFrame[2] = (byte)(0xe0);
            byte[] data = new byte[7+bLenUii];
            for (i = 0; i < 7+bLenUii; i++)
                data[i] = seFrame[1 + i];
            crc = comm.CRC16Calculation(data);
            seFrame[8+bLenUii] = crc[0];
            seFrame[9+bLenUii] = crc[1];
            seFrame[10+bLenUii] = (byte)0x55;
            selen=11+bLenUii;
        } else {
            seFrame[1] = (byte)(7+bLenUii);
            seFrame[2] = (byte)(0x60);
            seFrame[8+bLenUii] = (byte)0x55;
            selen=9+bLenUii;
        }

		if (comm.SendCommand(seFrame, selen)) {
			if (!comm.ReceiveCommand(reFrame, reFrameLen,2000))
				return false;
		}else
			return false;

		if ((reFrame[2] == seFrame[2]) && ((reFrame[3] & 0x80) == 0x80) ){
			bStatus[0] = reFrame[3];
			bErrorCode[0] = 0x00;
			return false;
		} else if ((reFrame[2] == seFrame[2]) && ((reFrame[3] & 0x81) == 0x81) ){
			bStatus[0] = reFrame[3];
			bErrorCode[0] = reFrame[4];
			return false;
		} else if (reFrame[2] == seFrame[2]){
			bStatus[0] = 0x00;
		}else
			return false;

		return true;
	}

    /**
     * Like UhfBlockReadLockByEPC with no UII in the request. The UII comes back in the reply
     * starting at reFrame[4].
     */
    public static boolean UhfBlockReadLockFromSingleTag(byte[] bApwd, byte bLockBits,byte[] bLenUii,byte[] bUii,
														byte[] bStatus,byte[] bErrorCode,byte flagCrc)
	{
        byte[] seFrame = new byte[256 * 4];
        byte[] reFrame = new byte[256 * 4];
        byte[] crc = new byte[2];
        int[] reFrameLen = new int[1];
        int selen = 0;

		int len = 0;
		int i = 0;

		seFrame[0] = (byte) 0xaa;

        for(i=0;i<4;i++)
            seFrame[3 + i] = bApwd[i];
        seFrame[7]=bLockBits;
		if ((flagCrc & 0x01) == 0x01)
        {
            seFrame[1] = (byte)(2+7);
            seFrame[2] = (byte)(0xe1);
            byte[] data = new byte[7];
            for (i = 0; i < 7; i++)
                data[i] = seFrame[1 + i];
            crc = comm.CRC16Calculation(data);
            seFrame[8] = crc[0];
            seFrame[9] = crc[1];
            seFrame[10] = (byte)0x55;
            selen=11;
        } else {
            seFrame[1] = (byte)(7);
            seFrame[2] = (byte)(0x61);
            seFrame[8] = (byte)0x55;
            selen=9;
        }

		if (comm.SendCommand(seFrame, selen)) {
			if (!comm.ReceiveCommand(reFrame, reFrameLen,2000))
				return false;
		}else
			return false;

		if ((reFrame[2] == seFrame[2]) && ((reFrame[3] & 0x80) == 0x80) ){
			bStatus[0] = reFrame[3];
			bErrorCode[0] = 0x00;
			return false;
		} else if ((reFrame[2] == seFrame[2]) && ((reFrame[3] & 0x81) == 0x81) ){
			bStatus[0] = reFrame[3];
			bErrorCode[0] = reFrame[4];
			return false;
		} else if (reFrame[2] == seFrame[2]){
			bStatus[0] = 0x00;
			len = 2 * (((0xff & reFrame[4]) >> 3) + 1);
			bLenUii[0] = (byte)len;
			for(i=0;i<len;i++)
			{
				bUii[i] = reFrame[4+i];
			}
		}else
			return false;

		return true;
	}

    /**
     * Sends 0x62 (0xE2 with CRC) with password, bReadOrLock, bank, pointer, range, two mask bytes
     * and the UII from index 13. On success it returns two bytes from reFrame[4..5] in bPermalock,
     * so bMask and bPermalock need at least 2 bytes.
     */
    public static boolean UhfBlockPermaLockByEPC(byte[] bApwd,byte bReadOrLock, byte bBank, byte bPtr, byte bRange,
                                                 byte[] bMask, byte[] bUii, byte[] bPermalock, byte[] bStatus, byte[] bErrorCode,byte flagCrc)
	{
        byte[] seFrame = new byte[256 * 4];
        byte[] reFrame = new byte[256 * 4];
        byte[] crc = new byte[2];
        int[] reFrameLen = new int[1];
        int selen = 0;

        int i = 0;
		byte bLenUii = (byte)(((0xff & bUii[0])>>3) + 1);
		bLenUii = (byte)(bLenUii*2);

        seFrame[0] = (byte) 0xaa;

		for(i=0;i<4;i++)
			seFrame[3 + i] = bApwd[i];
        seFrame[7]=bReadOrLock;
        seFrame[8]=bBank;
        seFrame[9]=bPtr;
        seFrame[10]=bRange;
		seFrame[11]=bMask[0];
		seFrame[12]=bMask[1];
		for(i=0;i<bLenUii;i++)
			seFrame[13+ i] = bUii[i];

		if ((flagCrc & 0x01) == 0x01)
        {
            seFrame[1] = (byte)(2+12+bLenUii);
            seFrame[2] = (byte)(0xe2);
            byte[] data = new byte[12+bLenUii];
            for (i = 0; i < 12+bLenUii; i++)
                data[i] = seFrame[1 + i];
            crc = comm.CRC16Calculation(data);
            seFrame[13+bLenUii] = crc[0];
            seFrame[14+bLenUii] = crc[1];
            seFrame[15+bLenUii] = (byte)0x55;
            selen=16+bLenUii;
        } else {
            seFrame[1] = (byte)(12+bLenUii);
            seFrame[2] = (byte)(0x62);
            seFrame[13+bLenUii] = (byte)0x55;
            selen=14+bLenUii;
        }

		if (comm.SendCommand(seFrame, selen)) {
			if (!comm.ReceiveCommand(reFrame, reFrameLen,2000))
				return false;
		}else
			return false;

		if ((reFrame[2] == seFrame[2]) && ((reFrame[3] & 0x80) == 0x80) ) {
			bStatus[0] = reFrame[3];
			bErrorCode[0] = 0;
			return false;
		} else if((reFrame[2] == seFrame[2]) && ((reFrame[3] & 0x81) == 0x81)){
			bStatus[0] = reFrame[3];
			bErrorCode[0] = reFrame[4];
			return false;
		} else if (reFrame[2] == seFrame[2]) {
			bStatus[0] = 0;
			bPermalock[0] = reFrame[4];
			bPermalock[1] = reFrame[5];
		}else
			return false;

		return true;
	}

    /**
     * Like UhfBlockPermaLockByEPC without a UII in the request. The reply carries the UII, and its
     * position depends on bReadOrLock.
     */
    public static boolean UhfBlockPermaLockFromSingleTag(byte[] bApwd,byte bReadOrLock, byte bBank, byte bPtr, byte bRange,
														 byte[] bMask, byte[] bLenUii, byte[] bUii, byte[] bPermalock, byte[] bStatus, byte[] bErrorCode,byte flagCrc)
    {
        byte[] seFrame = new byte[256 * 4];
        byte[] reFrame = new byte[256 * 4];
        byte[] crc = new byte[2];
        int[] reFrameLen = new int[1];
        int selen = 0;

		int len = 0;
        int i = 0;

		seFrame[0] = (byte) 0xaa;

        for(i=0;i<4;i++)
            seFrame[3 + i] = bApwd[i];
        seFrame[7]=bReadOrLock;
        seFrame[8]=bBank;
        seFrame[9]=bPtr;
        seFrame[10]=bRange;
        seFrame[11]=bMask[0];
        seFrame[12]=bMask[1];

		if ((flagCrc & 0x01) == 0x01)
        {
            seFrame[1] = (byte)(2+12);
            seFrame[2] = (byte)(0xe3);
            byte[] data = new byte[12];
            for (i = 0; i < 12; i++)
                data[i] = seFrame[1 + i];
            crc = comm.CRC16Calculation(data);
            seFrame[13] = crc[0];
            seFrame[14] = crc[1];
            seFrame[15] = (byte)0x55;
            selen=16;
        } else {
            seFrame[1] = (byte)(12);
            seFrame[2] = (byte)(0x63);
            seFrame[13] = (byte)0x55;
            selen=14;
        }

		if (comm.SendCommand(seFrame, selen)) {
			if (!comm.ReceiveCommand(reFrame, reFrameLen,2000))
				return false;
		}else
			return false;

		if ((reFrame[2] == seFrame[2]) && ((reFrame[3] & 0x80) == 0x80) ) {
			bStatus[0] = reFrame[3];
			bErrorCode[0] = 0;
			return false;
		} else if((reFrame[2] == seFrame[2]) && ((reFrame[3] & 0x81) == 0x81)){
			bStatus[0] = reFrame[3];
			bErrorCode[0] = reFrame[4];
			return false;
		} else if (reFrame[2] == seFrame[2]) {
			bStatus[0] = 0;
            // When bReadOrLock is 0 the reply has two permalock bytes before the UII, so the UII
            // starts at reFrame[6]. Otherwise it starts at reFrame[4] and bPermalock is not
            // written.
            if(bReadOrLock==(byte)0)
            {
                bPermalock[0] = reFrame[4];
                bPermalock[1] = reFrame[5];
                len = 2 * (((0xff & reFrame[6]) >> 3) + 1);
                bLenUii[0] = (byte)len;
                for(i=0;i<len;i++)
                {
                    bUii[i] = reFrame[6+i];
                }
            }else{
                len = 2 * (((0xff & reFrame[4]) >> 3) + 1);
                bLenUii[0] = (byte)len;
                for(i=0;i<len;i++)
                {
                    bUii[i] = reFrame[4+i];
                }
            }
		}else
			return false;

		return true;
	}

    /**
     * Sends 0x64 (0xE4 with CRC) with password, two config bytes and the UII. bConfig is both
     * input and output: on success it is overwritten with reply bytes 4 and 5.
     */
    public static boolean UhfChangeConfigByEPC(byte[] bApwd,byte[] bConfig, byte[] bUii,byte[] bStatus, byte[] bErrorCode,byte flagCrc)
	{
        byte[] seFrame = new byte[256 * 4];
        byte[] reFrame = new byte[256 * 4];
        byte[] crc = new byte[2];
        int[] reFrameLen = new int[1];
        int selen = 0;

        int i = 0;
		byte bLenUii = (byte)(((0xff & bUii[0])>>3) + 1);
		bLenUii = (byte)(bLenUii*2);

        seFrame[0] = (byte) 0xaa;

		for(i=0;i<4;i++)
			seFrame[3 + i] = bApwd[i];
        seFrame[7]=bConfig[0];
        seFrame[8]=bConfig[1];
		for(i=0;i<bLenUii;i++)
			seFrame[9 + i] = bUii[i];

		if ((flagCrc & 0x01) == 0x01)
        {
            seFrame[1] = (byte)(2+8+bLenUii);
            seFrame[2] = (byte)(0xe4);
            byte[] data = new byte[8+bLenUii];
            for (i = 0; i < 8+bLenUii; i++)
                data[i] = seFrame[1 + i];
            crc = comm.CRC16Calculation(data);
            seFrame[9+bLenUii] = crc[0];
            seFrame[10+bLenUii] = crc[1];
            seFrame[11+bLenUii] = (byte)0x55;
            selen=12+bLenUii;
        } else {
            seFrame[1] = (byte)(8+bLenUii);
            seFrame[2] = (byte)(0x64);
            seFrame[9+bLenUii] = (byte)0x55;
            selen=10+bLenUii;
        }

		if (comm.SendCommand(seFrame, selen)) {
			if (!comm.ReceiveCommand(reFrame, reFrameLen,2000))
				return false;
		}else
			return false;

		if ((reFrame[2] == seFrame[2]) && ((reFrame[3] & 0x80) == 0x80) ){
			bStatus[0] = reFrame[3];
			bErrorCode[0] = 0x00;
			return false;
		} else if ((reFrame[2] == seFrame[2]) && ((reFrame[3] & 0x81) == 0x81) ){
			bStatus[0] = reFrame[3];
			bErrorCode[0] = reFrame[4];
			return false;
		} else if (reFrame[2] == seFrame[2]){
			// Unlike the other routines, success stores the reply status byte itself rather than
			// 0, and the error code is cleared.
			bStatus[0] = reFrame[3];
			bConfig[0] = reFrame[4];
			bConfig[1] = reFrame[5];
			bErrorCode[0] = 0;
		}else
			return false;

		return true;
	}

    /**
     * Like UhfChangeConfigByEPC with no UII in the request. The reply's UII follows the two config
     * bytes, starting at reFrame[6].
     */
    public static boolean UhfChangeConfigFromSingleTag(byte[] bApwd,byte[] bConfig,byte[] bLenUii, byte[] bUii,byte[] bStatus, byte[] bErrorCode,byte flagCrc)
    {
        byte[] seFrame = new byte[256 * 4];
        byte[] reFrame = new byte[256 * 4];
        byte[] crc = new byte[2];
        int[] reFrameLen = new int[1];
        int selen = 0;

		int len = 0;
        int i = 0;

		seFrame[0] = (byte) 0xaa;

		for(i=0;i<4;i++)
			seFrame[3 + i] = bApwd[i];
        seFrame[7]=bConfig[0];
        seFrame[8]=bConfig[1];

		if ((flagCrc & 0x01) == 0x01)
        {
            seFrame[1] = (byte)(2+8);
            seFrame[2] = (byte)(0xe5);
            byte[] data = new byte[8];
            for (i = 0; i < 8; i++)
                data[i] = seFrame[1 + i];
            crc = comm.CRC16Calculation(data);
            seFrame[9] = crc[0];
            seFrame[10] = crc[1];
            seFrame[11] = (byte)0x55;
            selen=12;
        } else {
            seFrame[1] = (byte)(8);
            seFrame[2] = (byte)(0x65);
            seFrame[9] = (byte)0x55;
            selen=10;
        }

		if (comm.SendCommand(seFrame, selen)) {
			if (!comm.ReceiveCommand(reFrame, reFrameLen,2000))
				return false;
		}else
			return false;

		if ((reFrame[2] == seFrame[2]) && ((reFrame[3] & 0x80) == 0x80) ){
			bStatus[0] = reFrame[3];
			bErrorCode[0] = 0x00;
			return false;
		} else if ((reFrame[2] == seFrame[2]) && ((reFrame[3] & 0x81) == 0x81) ){
			bStatus[0] = reFrame[3];
			bErrorCode[0] = reFrame[4];
			return false;
		} else if (reFrame[2] == seFrame[2]){
			bStatus[0] = reFrame[3];
			bConfig[0] = reFrame[4];
			bConfig[1] = reFrame[5];
			bErrorCode[0] = 0;
			len = 2 * (((0xff & reFrame[6]) >> 3) + 1);
			bLenUii[0] = (byte)len;
			for(i=0;i<len;i++)
			{
				bUii[i] = reFrame[6+i];
			}
		}else
			return false;

		return true;
	}
}
