package com.lorrovik.rlmotgusbdriver;

/*
 * UHF tag command helpers that build a frame, send it through the shared comm object,
 * read the reply and report status.
 */
public class ModuleControl {
	/**
	 * Every command in this class sends and receives through this one shared instance.
	 */
	private static Comm comm = new Comm();

	/*
	 * UhfReadProtectByEPC
	 * Set read protection on the tag addressed by its EPC.
	 * Parameters:
	 * bApwd: 4-byte Access Password
	 * bUii: PC + EPC of the tag (big-endian format). The upper five bits of the first byte
	 *          give the length in words, so ((bUii[0] >> 3) + 1) * 2 bytes are sent.
	 *          Generally, the EPC you read will be copied directly to the input parameters of the function without making changes here
	 * flagCrc: 0-No CRC; 1-Attach CRC
	 * Return
	 * bStatus:1 byte, return status, success when its high bit is clear.
	 * bErrorCode: return error code.
	 */
	public static boolean UhfReadProtectByEPC(byte[] bApwd, byte[] bUii, byte[] bStatus, byte[] bErrorCode, byte flagCrc) {
		// A 1024-byte buffer is far larger than any frame built here. The largest is 11 + 64
		// bytes, in UhfChangeEASByEPC.
		byte[] sendFrame = new byte[1024];
		byte[] receiveFrame = new byte[1024];
		byte[] crcOutput = new byte[2];
		int[] dataLen = new int[1];
		int sendLen = 0;
		int i = 0;
		// The upper five bits of the PC byte are a word count minus one, so the UII spans 2 to 64
		// bytes. For example, a first byte of 0x30 gives (6 + 1) * 2 = 14 bytes. At most 64 still
		// fits in a byte, and the largest frame, 10 + 64 bytes, fits in sendFrame.
		byte bLenUii = (byte) (((bUii[0] & 0XFF) >> 3) + 1);
		bLenUii *= 2;

		sendFrame[0] = (byte) 0XAA;
		for (i = 0; i < 4; i++) {
			sendFrame[3 + i] = bApwd[i];
		}

		for (i = 0; i < bLenUii; i++) {
			sendFrame[7 + i] = bUii[i];
		}

		// Only bit 0 of flagCrc counts. The CRC form of each command is the plain command code
		// with its high bit set, for example 0x66 plain and 0xE6 with CRC.
		if ((flagCrc & 0X01) == 0X01) {
			// Len is always sendLen - 2. With a 14-byte UII that makes Len 22 and the frame 24
			// bytes.
			sendFrame[1] = (byte) (8 + bLenUii);
			sendFrame[2] = (byte) 0XE6;
			// The CRC covers every byte from Len through the last UII byte and leaves out the 0xAA
			// head, the CRC itself and the 0x55 end. Here that is 1 + 1 + 4 + bLenUii bytes.
			byte[] crcInput = new byte[6 + bLenUii];
			for (i = 0; i < 6 + bLenUii; i++) {
				crcInput[i] = sendFrame[i + 1];
			}
			crcOutput = comm.CRC16Calculation(crcInput);
			// The first CRC byte returned by CRC16Calculation goes first on the wire.
			sendFrame[7 + bLenUii] = crcOutput[0];
			sendFrame[8 + bLenUii] = crcOutput[1];
			sendFrame[9 + bLenUii] = 0X55;
			sendLen = 10 + bLenUii;
		}
		else {
			sendFrame[1] = (byte) (6 + bLenUii);
			sendFrame[2] = 0X66;
			sendFrame[7 + bLenUii] = 0X55;
			sendLen = 8 + bLenUii;
		}
		if (comm.SendCommand(sendFrame, sendLen))  {
			if (comm.ReceiveCommand(receiveFrame, dataLen, 2000)) {
				// A reply counts only if it echoes the command code sent, which is why
				// sendFrame[2] must be set before this check. Any other code, or no reply within
				// the timeout, ends in a plain false with bStatus and bErrorCode left unchanged.
				if ((receiveFrame[2] == sendFrame[2]) && ((receiveFrame[3] & 0X80) == 0X00)) {
					bStatus[0] = receiveFrame[3];
					bErrorCode[0] = 0X00;
					return true;
				}
				// With the high bit set, the command failed and bErrorCode is reported as 0.
				if ((receiveFrame[2] == sendFrame[2]) && ((receiveFrame[3] & 0X80) == 0X80)) {
					bStatus[0] = receiveFrame[3];
					bErrorCode[0] = 0X00;
					return false;
				}
				if ((receiveFrame[2] == sendFrame[2]) && ((receiveFrame[3] & 0X81) == 0X81)) {
					bStatus[0] = receiveFrame[3];
					bErrorCode[0] = receiveFrame[4];
					return false;
				}
			}
		}
		return false;
	}
	/*
	 * UhfReadProtectFromSingleTag
	 * Set read protection on a single tag in the field.
	 * Parameters:
	 * bApwd: 4-byte Access Password
	 * flagCrc: 0-No CRC; 1-Attach CRC
	 * Return
	 * bLenUii: tag's PC + EPC length, unit: byte
	 * bUii: PC + EPC of the tag (big-endian format). The upper five bits of the first byte
	 * 		give the length in words, so the length is ((bUii[0] >> 3) + 1) * 2 bytes.
	 * bStatus: 1 byte, return status, success when its high bit is clear
	 * bErrorCode: return error code
	 * */
	public static boolean UhfReadProtectFromSingleTag(byte[] bApwd, byte[] bLenUii, byte[] bUii, byte[] bStatus, byte[] bErrorCode, byte flagCrc) {
		/////////////////////////////////////////////////local variables define//////////////////////////////////////////////////
		byte[] sendFrame = new byte[1024];
		byte[] receiveFrame = new byte[1024];
		byte[] crcOutput = new byte[2];
		int[] dataLen = new int[1];
		int sendLen = 0;
		int len = 0;
		int i = 0;

		//////////////////////////////////////////////////////////command parameter parsing///////////////////////////////////////////
		/////////////////////////////////////command package format/////////////////////////
		// Head - Len - Cmd -      Data      - End
		// 1byte  1byte 1byte  ---4byte---     1byte
		//  0XAA   0X06  0X67   --AccessCode--  0X55
		// Head - Len - Cmd -      Data      - Cs -End
		// 1byte  1byte 1byte  ---4byte---    2byte  1byte
		//  0XAA   0X08  0XE7   --AccessCode--  CRC  0X55
		///////////////////////////////////////////////////////////////////////////////////////////////////
		sendFrame[0] = (byte) 0XAA;
		for (i = 0; i < 4; i++)
		{
			sendFrame[3 + i] = bApwd[i];
		}

		if ((flagCrc & 0X01) == 0X01) {
			sendFrame[1] = 0X08;
			sendFrame[2] = (byte) 0XE7;
			// The CRC covers Len, Cmd and the 4 password bytes.
			byte[] crcInput = new byte[6];
			for (i = 0; i < 6; i++) {
				crcInput[i] = sendFrame[i + 1];
			}
			crcOutput = comm.CRC16Calculation(crcInput);
			sendFrame[7] = crcOutput[0];
			sendFrame[8] = crcOutput[1];
			sendFrame[9] = 0X55;
			sendLen = 10;
		}
		else {
			sendFrame[1] = 0X06;
			sendFrame[2] = 0X67;
			sendFrame[7] = 0X55;
			sendLen = 8;
		}

		///////////////////////////////////Sent command data/////////////////////////
		if (comm.SendCommand(sendFrame, sendLen)) {
			///////////////////////////////////Received the packet/////////////////////////////
			if (comm.ReceiveCommand(receiveFrame, dataLen, 2000)) {
				/////////////////////////////////parse the data if commands are successfully executed /////////////////////
				if (receiveFrame[2] == sendFrame[2] && (receiveFrame[3] & 0X80) == 0X00) {
					bStatus[0] = receiveFrame[3];
					// On success the reply data starts with the tag's PC at receiveFrame[4]. The
					// UII length is taken from that PC byte, so bUii must hold up to 64 bytes and
					// bLenUii[0] tells the caller how many were filled.
					len = 2 * (((receiveFrame[4] & 0XFF) >> 3) + 1);
					bLenUii[0] = (byte) len;
					for (i = 0; i < len; i++) {
						bUii[i] = receiveFrame[4 + i];
					}
					bErrorCode[0] = 0X00;
					return true;
				} else if (receiveFrame[2] == sendFrame[2] && (receiveFrame[3] & 0X80) == 0X80) {
					bStatus[0] = receiveFrame[3];
					bErrorCode[0] = 0X00;
					return false;
				} else if (receiveFrame[2] == sendFrame[2] && (receiveFrame[3] & 0X81) == 0X81) {
					bStatus[0] = receiveFrame[3];
					bErrorCode[0] = receiveFrame[4];
					return false;
				}
			}
		}

		return false;
	}
	/*
	 * UhfResetReadProtectByEPC
	 * Clear read protection of the tag addressed by its EPC.
	 * Parameters:
	 * bApwd: 4-byte Access Password
	 * bUii: PC + EPC of the tag (big-endian format). The upper five bits of the first byte
	 *          give the length in words, so ((bUii[0] >> 3) + 1) * 2 bytes are sent.
	 * flagCrc: 0-No CRC; 1-Attach CRC
	 * Return
	 * bStatus:1 byte, return status, success when its high bit is clear
	 * bErrorCode: return error code
	 * */
	public static boolean UhfResetReadProtectByEPC(byte[] bApwd, byte[] bUii, byte[] bStatus, byte[] bErrorCode, byte flagCrc) {
		///////////////////////////////////////Local variables definitions////////////////////////////////////////
		byte[] sendFrame = new byte[1024];
		byte[] receiveFrame = new byte[1024];
		byte[] crcOutput = new byte[2];
		int[] dataLen = new int[1];
		int sendLen = 0;
		int i = 0;

		//////////////////////////////////////command parameter parsing/////////////////////////////////////////
		////////////////////////command packet format//////////////////
		// Head - Len - Cmd - Data  - End
		// 1byte  1byte 1byte  ...     1byte
		//  0XAA      n   0X68   ...     0X55
		// Head - Len - Cmd - Data  - Cs - End
		// 1byte  1byte 1byte  ...    2byte   1byte
		//  0XAA      n   0XE8   ...       CRC  0X55
		/////////////////////////////////////////////////////////////
		byte bLenUii = (byte) (((bUii[0] & 0XFF) >> 3) + 1);
		// The same PC-based length as in UhfReadProtectByEPC applies, 2 to 64 bytes.
		bLenUii *= 2;

		/////////////////////////////////////command package////////////////////////
		sendFrame[0] = (byte) 0XAA;
		for (i = 0; i < 4; i++)
		{
			sendFrame[3 + i] = bApwd[i];
		}

		for (i = 0; i < bLenUii; i++)
		{
			sendFrame[7 + i] = bUii[i];
		}

		if ((flagCrc & 0X01) == 0X01) {
			sendFrame[1] = (byte) (8 + bLenUii);
			sendFrame[2] = (byte) 0XE8;
			// The CRC runs from Len through the last UII byte.
			byte[] crcInput = new byte[6 + bLenUii];
			for (i = 0; i < 6 + bLenUii; i++) {
				crcInput[i] = sendFrame[i + 1];
			}
			crcOutput = comm.CRC16Calculation(crcInput);
			sendFrame[7 + bLenUii] = crcOutput[0];
			sendFrame[8 + bLenUii] = crcOutput[1];
			sendFrame[9 + bLenUii] = 0X55;
			sendLen = 10 + bLenUii;
		}
		else {
			sendFrame[1] = (byte) (6 + bLenUii);
			sendFrame[2] = 0X68;
			sendFrame[7 + bLenUii] = 0X55;
			sendLen = 8 + bLenUii;
		}
		///////////////////////////////////Send the data to packet/////////////////////////////
		if (comm.SendCommand(sendFrame, sendLen)) {
			///////////////////////////////////Received the packet/////////////////////////////
			if (comm.ReceiveCommand(receiveFrame, dataLen, 2000)) {
				/////////////////////////////////parse the data if commands are successfully executed /////////////////////
				if (receiveFrame[2] == sendFrame[2] && (receiveFrame[3] & 0X80) == 0X00) {
					bStatus[0] = receiveFrame[3];
					bErrorCode[0] = 0X00;
					return true;
				} else if (receiveFrame[2] == sendFrame[2] && (receiveFrame[3] & 0X80) == 0X80) {
					bStatus[0] = receiveFrame[3];
					bErrorCode[0] = 0X00;
					return false;
				} else if (receiveFrame[2] == sendFrame[2] && (receiveFrame[3] & 0X81) == 0X81) {
					bStatus[0] = receiveFrame[3];
					bErrorCode[0] = receiveFrame[4];
					return false;
				}
			}
		}

		return false;
	}

	/*
	 * UhfResetReadProtectFromSingleTag
	 * Clear read protection of a single tag in the field.
	 * Parameters:
	 * bApwd: 4-byte Access Password
	 * flagCrc: 0-No CRC; 1-Attach CRC
	 * Return
	 * bLenUii: tag's PC + EPC length, unit: byte
	 * bUii: PC + EPC of the tag (big-endian format). The upper five bits of the first byte
	 * 		give the length in words, so the length is ((bUii[0] >> 3) + 1) * 2 bytes.
	 * bStatus: 1 byte, return status, success when its high bit is clear
	 * bErrorCode: return error code
	 * */
	public static boolean UhfResetReadProtectFromSingleTag(byte[] bApwd, byte[] bLenUii, byte[] bUii, byte[] bStatus, byte[] bErrorCode, byte flagCrc) {
		//////////////////////////////////////////////////////Local variables define//////////////////////////////////////////////
		byte[] sendFrame = new byte[1024];
		byte[] receiveFrame = new byte[1024];
		byte[] crcOutput = new byte[2];
		int[] dataLen = new int[1];
		int sendLen = 0;
		int len = 0;
		int i = 0;

		//////////////////////////////////////command parameter parsing/////////////////////////////////////////////////
		/////////////////////////////////////command package format/////////////////////////
		// Head - Len - Cmd -      Data      - End
		// 1byte  1byte 1byte  ---4byte---     1byte
		//  0XAA   06   0X69   --AccessCode--   0X55
		// Head - Len - Cmd -      Data      - Cs -End
		// 1byte  1byte 1byte  ---4byte---    2byte  1byte
		//  0XAA   08   0XE9   --AccessCode--   CRC  0X55
		///////////////////////////////////////////////////////////////////////////////////////////////////
		sendFrame[0] = (byte) 0XAA;
		for (i = 0; i < 4; i++)
		{
			sendFrame[3 + i] = bApwd[i];
		}

		if ((flagCrc & 0X01) == 0X01) {
			sendFrame[1] = 0X08;
			sendFrame[2] = (byte) 0XE9;
			// The CRC covers Len, Cmd and the 4 password bytes.
			byte[] crcInput = new byte[6];
			for (i = 0; i < 6; i++) {
				crcInput[i] = sendFrame[i + 1];
			}
			crcOutput = comm.CRC16Calculation(crcInput);
			sendFrame[7] = crcOutput[0];
			sendFrame[8] = crcOutput[1];
			sendFrame[9] = 0X55;
			sendLen = 10;
		}
		else {
			sendFrame[1] = 0X06;
			sendFrame[2] = 0X69;
			sendFrame[7] = 0X55;
			sendLen = 8;
		}

		///////////////////////////////////Send packet/////////////////////////////
		if (comm.SendCommand(sendFrame, sendLen)) {
			///////////////////////////////////Received packets/////////////////////////////
			if (comm.ReceiveCommand(receiveFrame, dataLen, 2000)) {
				/////////////////////////////////parse data if commands are successfully executed /////////////////////
				if (receiveFrame[2] == sendFrame[2] && (receiveFrame[3] & 0X80) == 0X00) {
					bStatus[0] = receiveFrame[3];
					// The UII length is read from the PC byte of the reply, as in
					// UhfReadProtectFromSingleTag. bUii must have room for up to 64 bytes.
					len = 2 * (((receiveFrame[4] & 0XFF) >> 3) + 1);
					bLenUii[0] = (byte) len;
					for (i = 0; i < len; i++) {
						bUii[i] = receiveFrame[4 + i];
					}
					bErrorCode[0] = 0X00;
					return true;
				} else if (receiveFrame[2] == sendFrame[2] && (receiveFrame[3] & 0X80) == 0X80) {
					bStatus[0] = receiveFrame[3];
					bErrorCode[0] = 0X00;
					return false;
				} else if (receiveFrame[2] == sendFrame[2] && (receiveFrame[3] & 0X81) == 0X81) {
					bStatus[0] = receiveFrame[3];
					bErrorCode[0] = receiveFrame[4];
					return false;
				}
			}
		}

		return false;
	}

	/*
	 * UhfChangeEASByEPC
	 * Set EAS status of single EPC tag
	 * Parameters:
	 * bApwd: 4-byte Access Password
	 * changeEAS: 1 byte, EAS value
	 * bUii: PC + EPC of the tag (big-endian format). The upper five bits of the first byte
	 *          give the length in words, so ((bUii[0] >> 3) + 1) * 2 bytes are sent.
	 *          Generally, the EPC you read will be copied directly to the input parameters of the function without making changes here
	 * flagCrc: 0-No CRC; 1-Attach CRC
	 * Return
	 * bStatus:1 byte, return status, success when its high bit is clear
	 * bErrorCode: return error code
	 */
	public static boolean UhfChangeEASByEPC(byte[] bApwd,byte changeEAS,byte[] bUii, byte[] bStatus, byte[] bErrorCode, byte flagCrc) {
		////////////////////////////////////////local variables define///////////////////////////////////////
		byte[] sendFrame = new byte[1024];
		byte[] receiveFrame = new byte[1024];
		byte[] crcOutput = new byte[2];
		int[] dataLen = new int[1];
		int sendLen = 0;
		int i = 0;

		////////////////////////////////////////command parameter parsing///////////////////////////////////////////
		/////////////////////////////////////command package format/////////////////////////
		// Head - Len - Cmd -              Data         - End
		// 1byte  1byte 1byte    4byte     1byte  n byte  1byte
		//  0XAA   n   0X6A  -AccessCode-  changeEAS EPC   0X55
		// Head - Len - Cmd -               Data                - Cs - End
		// 1byte  1byte 1byte  -   4byte  -  1byte   n byte  -  2byte  -1byte
		//  0XAA   n   0XEA   -   AccCode - changeEAS EPC  -    CRC   -   0X55
		///////////////////////////////////////////////////////////////////////////////////////
		byte bLenUii = (byte) (((bUii[0] & 0XFF) >> 3) + 1);
		// The same PC-based length as in UhfReadProtectByEPC applies, 2 to 64 bytes.
		bLenUii *= 2;

		//////////////////////////////////////command package///////////////////////
		sendFrame[0] = (byte) 0XAA;
		for (i = 0; i < 4; i++)
		{
			sendFrame[3 + i] = bApwd[i];
		}

		// The EAS value comes right after the password, so the UII starts one byte later, at index
		// 8. Len and every later offset are one more than in the read-protect frames.
		sendFrame[7] = changeEAS;

		for (i = 0; i < bLenUii; i++)
		{
			sendFrame[8 + i] = bUii[i];
		}

		if ((flagCrc & 0X01) == 0X01) {
			// Len counts Cmd, password, EAS byte, UII and CRC. For a 14-byte UII that is 23, and
			// the frame is 25 bytes.
			sendFrame[1] = (byte) (9 + bLenUii);
			sendFrame[2] = (byte) 0XEA;
			// The CRC runs from Len through the last UII byte, taking in the EAS byte.
			byte[] crcInput = new byte[7 + bLenUii];
			for (i = 0; i < 7 + bLenUii; i++) {
				crcInput[i] = sendFrame[i + 1];
			}
			crcOutput = comm.CRC16Calculation(crcInput);
			sendFrame[8 + bLenUii] = crcOutput[0];
			sendFrame[9 + bLenUii] = crcOutput[1];
			sendFrame[10 + bLenUii] = 0X55;
			sendLen = 11 + bLenUii;
		}
		else {
			sendFrame[1] = (byte) (7 + bLenUii);
			sendFrame[2] = 0X6A;
			sendFrame[8 + bLenUii] = 0X55;
			sendLen = 9 + bLenUii;
		}

		///////////////////////////////////Send data packet/////////////////////////////
		if (comm.SendCommand(sendFrame, sendLen)) {
			///////////////////////////////////Received packets/////////////////////////////
			if (comm.ReceiveCommand(receiveFrame, dataLen, 2000)) {
				/////////////////////////////////parse data if successfully executed commands /////////////////////
				if (receiveFrame[2] == sendFrame[2] && (receiveFrame[3] & 0X80) == 0X00) {
					bStatus[0] = receiveFrame[3];
					bErrorCode[0] = 0X00;
					return true;
				} else if (receiveFrame[2] == sendFrame[2] && (receiveFrame[3] & 0X80) == 0X80) {
					bStatus[0] = receiveFrame[3];
					bErrorCode[0] = 0X00;
					return false;
				} else if (receiveFrame[2] == sendFrame[2] && (receiveFrame[3] & 0X81) == 0X81) {
					bStatus[0] = receiveFrame[3];
					bErrorCode[0] = receiveFrame[4];
					return false;
				}
			}
		}

		return false;
	}

	/*
	 * UhfChangeEASFromSingleTag
	 * Set EAS of the tag
	 * Parameters:
	 * bApwd: 4-byte Access Password
	 * changeEAS: 1 byte, EAS value
	 * flagCrc: 0-No CRC; 1-Attach CRC
	 * Return
	 * bLenUii: tag's PC + EPC length, unit: byte
	 * bUii: PC + EPC of the tag (big-endian format). The upper five bits of the first byte
	 * 		give the length in words, so the length is ((bUii[0] >> 3) + 1) * 2 bytes.
	 * bStatus: 1 byte, return status, success when its high bit is clear
	 * bErrorCode: return error code
	 */
	public static boolean UhfChangeEASFromSingleTag(byte[] bApwd,byte changeEAS,byte[] bLenUii, byte[] bUii, byte[] bStatus, byte[] bErrorCode, byte flagCrc) {
		//////////////////////////////////////////Local variables define//////////////////////////////////////////////
		byte[] sendFrame = new byte[1024];
		byte[] receiveFrame = new byte[1024];
		byte[] crcOutput = new byte[2];
		int[] dataLen = new int[1];
		int sendLen = 0;
		int len = 0;
		int i = 0;

		//////////////////////////////////////command parameter parsing/////////////////////////////////////////////////////
		/////////////////////////////////////command package format/////////////////////////
		// Head - Len - Cmd -             Data        - End
		// 1byte  1byte 1byte    4byte    1byte          1byte
		//  0XAA    7   0X6B  -AccessCode - changeEAS    0X55
		// Head - Len - Cmd -               Data              - Cs - End
		// 1byte  1byte 1byte  -   4byte  -  1byte    -  2byte    1byte
		//  0XAA     9     0XEB  -AccCode - changeEAS  -  CRC  -   0X55
		///////////////////////////////////////////////////////////////////////////////////////////////////
		sendFrame[0] = (byte) 0XAA;
		for (i = 0; i < 4; i++)
		{
			sendFrame[3 + i] = bApwd[i];
		}
		// The EAS value is at index 7 in both forms, so it is written before the CRC branch and
		// falls inside the CRC range.
		sendFrame[7] = changeEAS;
		if ((flagCrc & 0X01) == 0X01) {
			sendFrame[1] = 0X09;
			sendFrame[2] = (byte) 0XEB;
			// The CRC covers Len, Cmd, the 4 password bytes and the EAS value.
			byte[] crcInput = new byte[7];
			for (i = 0; i < 7; i++) {
				crcInput[i] = sendFrame[i + 1];
			}
			crcOutput = comm.CRC16Calculation(crcInput);
			sendFrame[8] = crcOutput[0];
			sendFrame[9] = crcOutput[1];
			sendFrame[10] = 0X55;
			sendLen = 11;
		}
		else {
			sendFrame[1] = 0X07;
			sendFrame[2] = 0X6B;
			sendFrame[8] = 0X55;
			sendLen = 9;
		}

		///////////////////////////////////Send command data/////////////////////////
		if (comm.SendCommand(sendFrame, sendLen)) {
			///////////////////////////////////Received packets/////////////////////////////
			if (comm.ReceiveCommand(receiveFrame, dataLen, 2000)) {
				/////////////////////////////////parse data if commands are successfully executed /////////////////////
				if (receiveFrame[2] == sendFrame[2] && (receiveFrame[3] & 0X80) == 0X00) {
					bStatus[0] = receiveFrame[3];
					// The UII length is read from the PC byte of the reply. bUii must have room
					// for up to 64 bytes.
					len = 2 * (((receiveFrame[4] & 0XFF) >> 3) + 1);
					bLenUii[0] = (byte) len;
					for (i = 0; i < len; i++) {
						bUii[i] = receiveFrame[4 + i];
					}
					bErrorCode[0] = 0X00;
					return true;
				} else if (receiveFrame[2] == sendFrame[2] && (receiveFrame[3] & 0X80) == 0X80) {
					bStatus[0] = receiveFrame[3];
					bErrorCode[0] = 0X00;
					return false;
				} else if (receiveFrame[2] == sendFrame[2] && (receiveFrame[3] & 0X81) == 0X81) {
					bStatus[0] = receiveFrame[3];
					bErrorCode[0] = receiveFrame[4];
					return false;
				}
			}
		}

		return false;
	}

	/*
	 * UhfEASAlarm
	 * Check tag's EAS alarm
	 * Issue EAS command. The reader starts detecting EAS alarm; returns false if no
	 * alarm is reported.
	 * Parameters:
	 * flagCrc: 0-No CRC; 1-Attach CRC
	 * Return
	 * alarmCode: 8 bytes of return packet data
	 * bStatus: 1 byte, return status, success when its high bit is clear
	 */
	public static boolean UhfEASAlarm(byte[] alarmCode, byte[] bStatus, byte flagCrc) {
		//////////////////////////////local variables define//////////////////////////////////////
		byte[] sendFrame = new byte[1024];
		byte[] receiveFrame = new byte[1024];
		byte[] crcOutput = new byte[2];
		int[] dataLen = new int[1];
		int sendLen = 0;
		int i = 0;

		/////////////////////////////////command package format//////////////////////
		// Head - Len - Cmd - End
		// 1byte  1byte 1byte  1byte
		//  0XAA    2   0X6C   0X55
		// Head - Len - Cmd - Cs - End
		// 1byte  1byte 1byte  2byte 1byte
		//  0XAA   4     0XEC   CRC   0X55
		/////////////////////////////////////////////////////////////////////////////
		sendFrame[0] = (byte) 0XAA;

		if ((flagCrc & 0X01) == 0X01) {
			sendFrame[1] = 0X04;
			sendFrame[2] = (byte) 0XEC;
			// With no data field, the CRC covers only the Len and Cmd bytes.
			byte[] crcInput = new byte[2];
			for (i = 0; i < 2; i++) {
				crcInput[i] = sendFrame[i + 1];
			}
			crcOutput = comm.CRC16Calculation(crcInput);
			sendFrame[3] = crcOutput[0];
			sendFrame[4] = crcOutput[1];
			sendFrame[5] = 0X55;
			sendLen = 6;
		}
		else {
			sendFrame[1] = 0X02;
			sendFrame[2] = 0X6C;
			sendFrame[3] = 0X55;
			sendLen = 4;
		}

		//////////////////////////////Send command data///////////////////////////////////////
		if (comm.SendCommand(sendFrame, sendLen)) {
			//////////////////////////////Received data packet///////////////////////////////////
			if (comm.ReceiveCommand(receiveFrame, dataLen, 2000)) {
				////////////////////////////////parse data if commands are successfully executed /////////////////////
				if(receiveFrame[2] == sendFrame[2] && (receiveFrame[3] & 0X80) == 0X00) {
					bStatus[0] = receiveFrame[3];
					// On success the 8 bytes after the status byte are copied, so alarmCode must
					// hold at least 8 bytes.
					for (i = 0; i < 8; i++){
						alarmCode[i] = receiveFrame[4 + i];
					}
					return true;
				}else if(receiveFrame[2] == sendFrame[2] && (receiveFrame[3] & 0X80)==0X80) {
					bStatus[0] = receiveFrame[3];
					return false;
				}
			}
		}
		return false;
	}

	/*
	 * UhfReadWDFromSingleTag
	 * Read data and watchdog value of a single tag
	 * Parameters:
	 * bAccessPwd: 4-byte Access Password
	 * bBank: the tag memory to be read. 0-Reserved,1-EPC,2-TID,3-USR
	 * bPtr: start address; a second byte is sent when bit 7 of the first byte is set
	 * bCnt: word length of data to read
	 * flagCrc: 0-No CRC; 1-Attach CRC
	 * Return
	 * 		bLenUii to Wd: bUii, bLenUii, bReadData, wd  of the tag
	 * bStatus: 1 byte, return status, 0 means success
	 * bErrorCode: return error code, valid only when bStatus is not equal to 0
	 */
	public static boolean UhfReadWDFromSingleTag(byte[] bAccessPwd,byte bBank,byte[] bPtr, byte bCnt, byte[] bReadData, byte[] bUii, byte[] bLenUii, byte[] wd, byte[] bStatus, byte[] bErrorCode, byte flagCrc) {
		/////////////////////////////////////Local variables define//////////////////////////////////////////////////
		byte[] sendFrame = new byte[1024];
		byte[] receiveFrame = new byte[1024];
		int sendLen = 0;
		byte[] crcOutput = new byte[2];
		int[] dataLen = new int[1];

		//////////////////////////////////command parameter parsing/////////////////////////
		if (bCnt == 0X00)  {
			bErrorCode[0] = (byte) 0XFF;
			return false;
		}

		/////////////////////////////////command packet/////////////////////////
		// Head - Len - Cmd - Data - End
		// 1byte  1byte 1byte  ...   1byte
		//  0XAA   n     0X1B   ...   0X55
		// Head - Len - Cmd - Data  - Cs - End
		// 1byte  1byte 1byte  ...     2byte   1byte
		//  0XAA    n      0X9B  ...     CRC -  0X55
		//////////////////////////////////////////////////////////////////////////////////
		sendFrame[0] = (byte) 0XAA;
		sendFrame[3] = bAccessPwd[0];
		sendFrame[4] = bAccessPwd[1];
		sendFrame[5] = bAccessPwd[2];
		sendFrame[6] = bAccessPwd[3];
		sendFrame[7] = bBank;
		sendFrame[8] = bPtr[0];

		// With bit 7 of bPtr[0] clear, the address is one byte. With it set, bPtr[1] follows as a
		// second address byte, which pushes bCnt and everything after it one position later and
		// raises Len and sendLen by one.
		if ((bPtr[0] & 0X80) == 0X00) {
			sendFrame[9] = bCnt;
			if ((flagCrc & 0X01) == 0X01) {
				sendFrame[1] = 0X0B;
				sendFrame[2] = (byte) 0X9B;
				// With a one-byte address, the CRC covers Len, Cmd, password, bank, address and
				// count: 9 bytes.
				byte[] crcInput = new byte[9];
				for (int i = 0; i < 9; i++) {
					crcInput[i] = sendFrame[i + 1];
				}
				crcOutput = comm.CRC16Calculation(crcInput);
				sendFrame[10] = crcOutput[0];
				sendFrame[11] = crcOutput[1];
				sendFrame[12] = 0X55;
				sendLen = 13;
			} else {
				sendFrame[1] = 0X09;
				sendFrame[2] = 0X1B;
				sendFrame[10] = 0X55;
				sendLen = 11;
			}
		}
		else {
			sendFrame[9] = bPtr[1];
			sendFrame[10] = bCnt;
			if ((flagCrc & 0X01) == 0X01) {
				sendFrame[1] = 0X0C;
				sendFrame[2] = (byte) 0X9B;
				// With a two-byte address, the CRC covers one byte more than the short form: 10
				// bytes.
				byte[] crcInput = new byte[10];
				for (int i = 0; i < 10; i++) {
					crcInput[i] = sendFrame[i + 1];
				}
				crcOutput = comm.CRC16Calculation(crcInput);
				sendFrame[11] = crcOutput[0];
				sendFrame[12] = crcOutput[1];
				sendFrame[13] = 0X55;
				sendLen = 14;
			} else {
				sendFrame[1] = 0X0A;
				sendFrame[2] = 0X1B;
				sendFrame[11] = 0X55;
				sendLen = 12;
			}
		}

		///////////////////////////////////Send command data/////////////////////////////////
		if (comm.SendCommand(sendFrame, sendLen)) {
			///////////////////////////Received data packet///////////////////////
			if (comm.ReceiveCommand(receiveFrame, dataLen, 2000)) {
				// bStatus is stored before the command code is checked, so it reflects any
				// received reply, even one for another command.
				bStatus[0] = receiveFrame[3];
				////////////////////parse the data if commands are successfully executed /////////////////////
				if (receiveFrame[2] == sendFrame[2] && (receiveFrame[3] & 0XFF) == 0X00) {
					// bErrorCode is also set to 0xFF on success. Only a 0x81 status places a
					// device error code in it.
					bErrorCode[0] = (byte) 0XFF;
					for(int i = 0; i < bCnt * 2; i++){
						bReadData[i] = receiveFrame[4 + i];
					}
					// The success reply holds the read data, then PC + EPC, then 4 watchdog bytes.
					// With bCnt = 2, the data is in bytes 4..7 and the PC is at 8. A PC byte of
					// 0x30 then puts the 14-byte UII in 8..21 and wd in 22..25.
					byte len = (byte)((((receiveFrame[4+bCnt*2] & 0XFF) >> 3) + 1) * 2);
					bLenUii[0] = len;
					for(int i = 0; i < len;i++)	{
						bUii[i] = receiveFrame[4 + bCnt*2 + i];
					}

					for(int i = 0; i < 4; i++) {
						wd[i] = receiveFrame[4 + bCnt*2 + len + i];
					}
					return true;
				} else if (receiveFrame[2] == sendFrame[2] && (receiveFrame[3] & 0XFF) == 0X8F) {
					bErrorCode[0] = (byte) 0XFF;
					for(int i = 0; i < bCnt * 2; i++) {
						bReadData[i] = receiveFrame[4 + i];
					}
					byte len = (byte)((((receiveFrame[4 + bCnt*2] & 0XFF) >> 3) + 1) * 2);
					bLenUii[0] = len;
					for( int i = 0; i < len;i++) {
						bUii[i] = receiveFrame[4 + bCnt*2 + i];
					}
					return false;
				} else if (receiveFrame[2] == sendFrame[2] && (receiveFrame[3] & 0XFF)==0X81) {
					bErrorCode[0] = receiveFrame[4];
					return false;
				}
			}
		}
		// Send failure, timeout, a mismatched command code or an unlisted status all end here with
		// bErrorCode 0xFF.
		bErrorCode[0] = (byte) 0XFF;
		return false;
	}


	/*
	 * UhfGetWD
	 * Read the variable configured by the last Uhf tag "watchdog"
	 * Parameters:
	 * flagCrc: 0-No CRC; 1-Attach CRC
	 * Return: wd
	 * wd: watchdog
	 */
	public static boolean UhfGetWD(byte[] wd, byte flagCrc) {
		/////////////////////////////////////Local variables define//////////////////////////////////////////////////
		byte[] sendFrame = new byte[1024];
		byte[] receiveFrame = new byte[1024];
		int sendLen = 0;
		byte[] crcOutput = new byte[2];
		int[] dataLen = new int[1];

		//////////////////////////////////command parameter parsing/////////////////////////////////////////////////////
		//////////////////////////////command package format////////////////////////////////
		// Head - Len - Cmd - End
		// 1byte  1byte 1byte  1byte
		//  0XAA   0X02  0X6F   0X55
		// Head - Len - Cmd - Cs - End
		// 1byte  1byte 1byte   2byte   1byte
		//  0XAA   0X04  0XEF   [CRC]   0X55
		////////////////////////////////////////////////////////////////////////////////////
		sendFrame[0] = (byte) 0XAA;

		if ((flagCrc & 0X01) == 0X01) {
			sendFrame[1] = 0X04;
			sendFrame[2] = (byte) 0XEF;
			// The CRC covers only Len and Cmd, since this command carries no data.
			byte[] crcInput = new byte[]{sendFrame[1], sendFrame[2]};
			crcOutput = comm.CRC16Calculation(crcInput);
			sendFrame[3] = crcOutput[0];
			sendFrame[4] = crcOutput[1];
			sendFrame[5] = 0X55;
			sendLen = 6;
		}
		else {
			sendFrame[1] = 0X02;
			sendFrame[2] = 0X6F;
			sendFrame[3] = 0X55;
			sendLen = 4;
		}

		///////////////////////////////////Send command data///////////////////////
		if (comm.SendCommand(sendFrame, sendLen)) {
			///////////////////////////////////Received data packet///////////////////////////////
			if (comm.ReceiveCommand(receiveFrame, dataLen, 2000)) {
				//////////////////////////////////parse data if commands are successfully executed /////////////////////
				if (receiveFrame[2] == sendFrame[2] && (receiveFrame[3] & 0XFF) == 0X00) {
					// Only status 0 is accepted. The 4 watchdog bytes then follow the status byte,
					// and any other status returns false with wd unchanged.
					for (int i = 0; i < 4; i++) {
						wd[i] = receiveFrame[4 + i];
					}
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}
}
