package com.lorrovik.rlmotgusbdriver;

import android.app.Activity;

// UHF reader control routines: open and close the port, read and set power, frequency and
// identity, run inventory, and read or write tag data.
public class ModuleControl {
	/**
	 * Every method uses this one static instance, so all calls in the process share one port.
	 */
	private static Comm comm = new Comm();


	//******************************
	// UHF Base function
	//******************************
	// Open UHF Port
	public static boolean UhfOpenPort(Activity mActivity, int baudrate, byte flagCrc) {
		if (comm.SetupComPort(mActivity, baudrate)) {
			try {
				// A 200 ms pause follows a successful open before any command. An interrupted
				// pause is only logged, and the open still counts as success.
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return (true);
		}

		return (false);
	}

	// Close UHF Port
	public static void UhfClosePort() {
		comm.CloseComPort();
	}

	// Get power status
	public static boolean UhfGetPaStatus(byte[] uStatus, byte flagCrc) {
		byte[] SeFrame = new byte[1024];
		byte[] ReFrame = new byte[1024];
		int selen = 0;
		byte[] CrcInput;
		byte[] CrcOutput = new byte[2];
		int[] dataLen = new int[1];

		// Frame layout is 0xAA, a length byte, a command byte, parameters, an optional 2-byte CRC
		// over the length byte through the parameters, then 0x55. The length counts from itself to
		// the last byte before 0x55, so selen = length + 2. CRC mode sets bit 0x80 in the command
		// and adds 2 to the length.
		SeFrame[0] = (byte)0xAA;
		// Only bit 0 of flagCrc selects the CRC form.
		if ((flagCrc & 0x01) == 1) {
			SeFrame[1] = (byte) 0x04;
			SeFrame[2] = (byte) 0x80;
			CrcInput = new byte[]{SeFrame[1], SeFrame[2]};

			CrcOutput = comm.CRC16Calculation(CrcInput);

			SeFrame[3] = CrcOutput[0];
			SeFrame[4] = CrcOutput[1];
			SeFrame[5] = 0x55;
			selen = 6;
		} else {
			SeFrame[1] = 0x02;
			SeFrame[2] = 0x00;
			SeFrame[3] = 0x55;
			selen = 4;
		}

		if (comm.SendCommand(SeFrame, selen)) {
			if (comm.ReceiveCommand(ReFrame, dataLen, 800)) {
				// The reply must echo the command byte. Here the whole status byte must be zero,
				// while the other commands only require bit 0x80 clear.
				if ((ReFrame[2] == SeFrame[2]) && ((ReFrame[3]& 0xFF) == 0x00)) {
					uStatus[0] = (byte) (ReFrame[3] & 0x01);
				} else {
					return (false);
				}
			} else {
				return (false);
			}
		} else {
			return (false);
		}

		return (true);
	}

	// Get Power Value
	public static boolean UhfGetPower(byte[] bPower, byte flagCrc) {
		byte[] SeFrame = new byte[1024];
		byte[] ReFrame = new byte[1024];
		int selen = 0;
		byte[] CrcInput;
		byte[] CrcOutput = new byte[2];
		int[] dataLen = new int[1];

		SeFrame[0] = (byte)0xAA;
		if ((flagCrc& 0x01) == 1) {
			SeFrame[1] = (byte) 0x04;
			SeFrame[2] = (byte) 0x81;
			CrcInput = new byte[]{SeFrame[1], SeFrame[2]};

			CrcOutput = comm.CRC16Calculation(CrcInput);

			SeFrame[3] = CrcOutput[0];
			SeFrame[4] = CrcOutput[1];
			SeFrame[5] = 0x55;
			selen = 6;
		} else {
			SeFrame[1] = 0x02;
			SeFrame[2] = 0x01;
			SeFrame[3] = 0x55;
			selen = 4;
		}

		if (comm.SendCommand(SeFrame, selen)) {
			if (comm.ReceiveCommand(ReFrame, dataLen, 800)) {
				if ((ReFrame[2] == SeFrame[2]) && ((ReFrame[3] & 0x80) == 0)) {
					bPower[0] = ReFrame[4];
				} else {
					return (false);
				}
			} else {
				return (false);
			}
		} else {
			return (false);
		}

		return (true);
	}

	// Set Power Value
	public static boolean UhfSetPower(byte bOption, byte bPower, byte flagCrc) {
		byte[] SeFrame = new byte[1024];
		byte[] ReFrame = new byte[1024];
		int selen = 0;
		byte[] CrcInput;
		byte[] CrcOutput = new byte[2];
		int[] dataLen = new int[1];

		SeFrame[0] = (byte)0xAA;
		if ((flagCrc& 0x01) == 1) {
			SeFrame[1] = (byte) 0x06;
			SeFrame[2] = (byte) 0x82;
			SeFrame[3] = bOption;
			SeFrame[4] = bPower;
			CrcInput = new byte[]{SeFrame[1], SeFrame[2], SeFrame[3], SeFrame[4]};

			CrcOutput = comm.CRC16Calculation(CrcInput);

			SeFrame[5] = CrcOutput[0];
			SeFrame[6] = CrcOutput[1];
			SeFrame[7] = 0x55;
			selen = 8;
		} else {
			SeFrame[1] = 0x04;
			SeFrame[2] = 0x02;
			SeFrame[3] = bOption;
			SeFrame[4] = bPower;
			SeFrame[5] = 0x55;
			selen = 6;
		}

		if (comm.SendCommand(SeFrame, selen)) {
			if (comm.ReceiveCommand(ReFrame, dataLen, 800)) {
				if ((ReFrame[2] == SeFrame[2]) && ((ReFrame[3] & 0x80) == 0)) {
					// Power set successfully
				} else {
					return (false);
				}
			} else {
				return (false);
			}
		} else {
			return (false);
		}

		return (true);
	}

	// Get Frequency Parameter
	public static boolean UhfGetFrequency(byte[] bFreMode, byte[] bFreBase, byte[] bBaseFre, byte[] bChannNum, byte[] bChannSpc, byte[] bFreHop, byte flagCrc) {
		byte[] SeFrame = new byte[1024];
		byte[] ReFrame = new byte[1024];
		int selen = 0;
		byte[] CrcInput;
		byte[] CrcOutput = new byte[2];
		int[] dataLen = new int[1];

		SeFrame[0] = (byte)0xAA;
		if ((flagCrc & 0x01) == 1) {
			SeFrame[1] = (byte) 0x04;
			SeFrame[2] = (byte) 0x85;
			CrcInput = new byte[]{SeFrame[1], SeFrame[2]};

			CrcOutput = comm.CRC16Calculation(CrcInput);

			SeFrame[3] = CrcOutput[0];
			SeFrame[4] = CrcOutput[1];
			SeFrame[5] = 0x55;
			selen = 6;
		} else {
			SeFrame[1] = 0x02;
			SeFrame[2] = 0x05;
			SeFrame[3] = 0x55;
			selen = 4;
		}

		if (comm.SendCommand(SeFrame, selen)) {
			if (comm.ReceiveCommand(ReFrame, dataLen, 800)) {
				if ((ReFrame[2] == SeFrame[2]) && ((ReFrame[3] & 0x80) == 0)) {
					bFreMode[0] = ReFrame[4];
					// bBaseFre takes two bytes; each other output takes one.
					bFreBase[0] = ReFrame[5];
					bBaseFre[0] = ReFrame[6];
					bBaseFre[1] = ReFrame[7];
					bChannNum[0] = ReFrame[8];
					bChannSpc[0] = ReFrame[9];
					bFreHop[0] = ReFrame[10];
				} else {
					return (false);
				}
			} else {
				return (false);
			}
		} else {
			return (false);
		}

		return (true);
	}

	// Set Frequency Parameter
	public static boolean UhfSetFrequency(byte bFreMode, byte bFreBase, byte[] bBaseFre, byte bChannNum, byte bChannSpc, byte bFreHop, byte flagCrc) {
		byte[] SeFrame = new byte[1024];
		byte[] ReFrame = new byte[1024];
		int selen = 0;
		byte[] CrcInput;
		byte[] CrcOutput = new byte[2];
		int[] dataLen = new int[1];

		SeFrame[0] = (byte)0xAA;
		if ((flagCrc& 0x01) == 1) {
			SeFrame[1] = 0x0B;
			SeFrame[2] = (byte) 0x86;
			SeFrame[3] = bFreMode;
			SeFrame[4] = bFreBase;
			SeFrame[5] = bBaseFre[0];
			SeFrame[6] = bBaseFre[1];
			SeFrame[7] = bChannNum;
			SeFrame[8] = bChannSpc;
			SeFrame[9] = bFreHop;

			// The CRC covers nine bytes: the length byte, the command and seven parameter bytes.
			CrcInput = new byte[9];
			for (int i = 0; i < 9; i++)
				CrcInput[i] = SeFrame[1+i];
			CrcOutput = comm.CRC16Calculation(CrcInput);

			SeFrame[10] = CrcOutput[0];
			SeFrame[11] = CrcOutput[1];
			SeFrame[12] = 0x55;
			selen = 13;
		} else {
			SeFrame[1] = 0x09;
			SeFrame[2] = 0x06;
			SeFrame[3] = bFreMode;
			SeFrame[4] = bFreBase;
			SeFrame[5] = bBaseFre[0];
			SeFrame[6] = bBaseFre[1];
			SeFrame[7] = bChannNum;
			SeFrame[8] = bChannSpc;
			SeFrame[9] = bFreHop;
			SeFrame[10] = 0x55;
			selen = 11;
		}

		if (comm.SendCommand(SeFrame, selen)) {
			if (comm.ReceiveCommand(ReFrame, dataLen, 800)) {
				if ((ReFrame[2] == SeFrame[2]) && ((ReFrame[3] & 0x80) == 0)) {
					// Set successfully
				} else {
					return (false);
				}
			} else {
				return (false);
			}
		} else {
			return (false);
		}

		return (true);
	}

	// Get UHF UID
	public static boolean UhfGetReaderUID(byte[] bUid, byte flagCrc) {
		byte[] SeFrame = new byte[1024];
		byte[] ReFrame = new byte[1024];
		int selen = 0;
		byte[] CrcInput;
		byte[] CrcOutput = new byte[2];
		int[] dataLen = new int[1];

		SeFrame[0] = (byte)0xAA;
		if ((flagCrc& 0x01) == 1) {
			SeFrame[1] = (byte) 0x04;
			SeFrame[2] = (byte) 0x8A;
			CrcInput = new byte[]{SeFrame[1], SeFrame[2]};

			CrcOutput = comm.CRC16Calculation(CrcInput);

			SeFrame[3] = CrcOutput[0];
			SeFrame[4] = CrcOutput[1];
			SeFrame[5] = 0x55;
			selen = 6;
		} else {
			SeFrame[1] = 0x02;
			SeFrame[2] = 0x0A;
			SeFrame[3] = 0x55;
			selen = 4;
		}

		if (comm.SendCommand(SeFrame, selen)) {
			if (comm.ReceiveCommand(ReFrame, dataLen, 800)) {
				if ((ReFrame[2] == SeFrame[2]) && ((ReFrame[3] & 0xFF) == 0x00)) {
					// Copies exactly 12 bytes, so bUid must hold at least 12.
					for (int i = 0; i < 12; i++)
						bUid[i] = ReFrame[4+i];
				} else {
					return (false);
				}
			} else {
				return (false);
			}
		} else {
			return (false);
		}

		return (true);
	}

	// Start Inventory
	public static boolean UhfStartInventory(byte flagAnti, byte initQ, byte flagCrc) {
		byte[] SeFrame = new byte[1024];
		byte[] ReFrame = new byte[1024];
		int selen = 0;
		byte[] CrcInput;
		byte[] CrcOutput = new byte[2];
		int[] dataLen = new int[1];

		SeFrame[0] = (byte)0xAA;
		// Only 0x01 selects the command that carries initQ; any other value sends the command
		// without it.
		if (flagAnti == 0x01) {
			if ((flagCrc& 0x01) == 1) {
				SeFrame[1] = 0x05;
				SeFrame[2] = (byte) 0x91;
				SeFrame[3] = initQ;
				CrcInput = new byte[]{SeFrame[1], SeFrame[2], SeFrame[3]};

				CrcOutput = comm.CRC16Calculation(CrcInput);

				SeFrame[4] = CrcOutput[0];
				SeFrame[5] = CrcOutput[1];
				SeFrame[6] = 0x55;
				selen = 7;
			} else {
				SeFrame[1] = 0x03;
				SeFrame[2] = 0x11;
				SeFrame[3] = initQ;
				SeFrame[4] = 0x55;
				selen = 5;
			}
		} else {
			if ((flagCrc& 0x01) == 1) {
				SeFrame[1] = 0x04;
				SeFrame[2] = (byte) 0x90;
				CrcInput = new byte[]{SeFrame[1], SeFrame[2]};

				CrcOutput = comm.CRC16Calculation(CrcInput);

				SeFrame[3] = CrcOutput[0];
				SeFrame[4] = CrcOutput[1];
				SeFrame[5] = 0x55;
				selen = 6;
			} else {
				SeFrame[1] = 0x02;
				SeFrame[2] = 0x10;
				SeFrame[3] = 0x55;
				selen = 4;
			}
		}

		if (comm.SendCommand(SeFrame, selen)) {
			try {
				// A 50 ms pause comes between sending the start command and reading its reply.
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (comm.ReceiveCommand(ReFrame, dataLen, 800)) {
				// Besides the echo and a clear 0x80 bit, the reader must report status bit 0x01
				// before inventory counts as started.
				if ((ReFrame[2] == SeFrame[2]) && (( ReFrame[3] & 0x80) == 0) && ((ReFrame[3] & 0x01) == 0x01)) {
					// Inventory started
				} else {
					return (false);
				}
			} else {
				return (false);
			}
		} else {
			return (false);
		}

		return (true);
	}

	// Read Inventory Data
	public static boolean UhfReadInventory(byte[] bLenUii, byte[] bUii) {
		byte[] ReFrame = new byte[1024];
		int[] dataLen = new int[1];

		if (comm.ReceiveCommand(ReFrame, dataLen, 800)) {
			// Masking with 0x1F accepts both the plain and CRC forms of both inventory commands
			// (0x10/0x90, 0x11/0x91). Status bits 0x80 and 0x01 must both be clear.
			if (((ReFrame[2] & 0x1F) == 0x10 || ((ReFrame[2] & 0x1F) == 0x11)) && ((ReFrame[3] & 0x81) == 0)) {
				// The top five bits of the first UII byte give the count of words after the first
				// word, so the length includes that first word. Example: 0x30 >> 3 = 6, (6 + 1) *
				// 2 = 14 bytes. bUii must hold up to 64 bytes.
				byte len = (byte) ((((ReFrame[4] & 0xFF) >> 3) + 1) * 2);
				bLenUii[0] = len;
				for (int i = 0; i < len; i++) {
					bUii[i] = ReFrame[4 + i];
				}
				return (true);
			} else {
				return (false);
			}
		} else {
			return (false);
		}
	}

	// Stop Current Operation
	public static boolean UhfStopOperation(byte flagCrc) {
		byte[] SeFrame = new byte[1024];
		byte[] ReFrame = new byte[1024];
		int selen = 0;
		byte[] CrcInput;
		byte[] CrcOutput = new byte[2];
		int[] dataLen = new int[1];

		SeFrame[0] = (byte)0xAA;
		if ((flagCrc& 0x01) == 1) {
			SeFrame[1] = (byte) 0x04;
			SeFrame[2] = (byte) 0x92;
			CrcInput = new byte[]{SeFrame[1], SeFrame[2]};

			CrcOutput = comm.CRC16Calculation(CrcInput);

			SeFrame[3] = CrcOutput[0];
			SeFrame[4] = CrcOutput[1];
			SeFrame[5] = 0x55;
			selen = 6;
		} else {
			SeFrame[1] = 0x02;
			SeFrame[2] = 0x12;
			SeFrame[3] = 0x55;
			selen = 4;
		}

		// Each round sends the stop frame twice, 10 ms apart, and reads a reply only after the
		// second send. At most 5 rounds (10 sends) are made; the first acknowledged reply ends the
		// loop.
		for (int i = 0; i < 5; i++) {
			comm.SendCommand(SeFrame, selen);

			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			if (comm.SendCommand(SeFrame, selen)) {
				if (comm.ReceiveCommand(ReFrame, dataLen, 800)) {
					// A received frame with a different command byte, such as a pending inventory
					// frame, fails this check and the loop tries again.
					if ((ReFrame[2] == SeFrame[2]) && ((ReFrame[3] & 0x80) == 0)) {
						return (true);
					}
				}
			}
		}

		return (false);
	}

	// Read data by the EPC
	public static boolean UhfReadDataByEPC(byte[] bAccessPwd, byte bBank, byte[] bPtr, byte bCnt, byte[] bUii, byte[] bReadData, byte[] bErrorCode, byte flagCrc) {
		byte[] SeFrame = new byte[1024];
		byte[] ReFrame = new byte[1024];
		int selen = 0;
		byte[] CrcInput;
		byte[] CrcOutput = new byte[2];
		int[] dataLen = new int[1];

		// UII length is derived the same way as in UhfReadInventory, so bUii must begin with that
		// length-carrying byte. Example: bUii[0] = 0x30 gives 14 bytes.
		byte bLenUii = (byte) ((((bUii[0] & 0xFF) >> 3) + 1) * 2);
		// A zero count is rejected before any frame is sent, with error code 0xFF.
		if (bCnt == 0) {
			// count is in words and cannot be zero
			bErrorCode[0] = (byte) 0xFF;
			return (false);
		}

		SeFrame[0] = (byte) 0xAA;
		// bAccessPwd must hold 4 bytes.
		SeFrame[3] = bAccessPwd[0];
		SeFrame[4] = bAccessPwd[1];
		SeFrame[5] = bAccessPwd[2];
		SeFrame[6] = bAccessPwd[3];
		SeFrame[7] = bBank;
		SeFrame[8] = bPtr[0];
		// Bit 0x80 of the first pointer byte marks a two-byte pointer. That inserts bPtr[1] at
		// index 9 and moves count, UII, CRC and trailer one byte later, with the length one
		// larger.
		if ((bPtr[0]& 0x80) == 0) {
			SeFrame[9] = bCnt;
			for (int i = 0; i < bLenUii; i++)
				SeFrame[10 + i] = bUii[i];

			if ((flagCrc& 0x01) == 1) {
				SeFrame[1] = (byte) (0x0B + bLenUii);
				SeFrame[2] = (byte) 0x93;
				CrcInput = new byte[9 + bLenUii];

				for (int i = 0; i < (9 + bLenUii); i++) {
					CrcInput[i] = SeFrame[1 + i];
				}

				CrcOutput = comm.CRC16Calculation(CrcInput);

				SeFrame[10 + bLenUii] = CrcOutput[0];
				SeFrame[11 + bLenUii] = CrcOutput[1];
				SeFrame[12 + bLenUii] = 0x55;
				selen = 13 + bLenUii;
			} else {
				SeFrame[1] = (byte) (0x09 + bLenUii);
				SeFrame[2] = 0x13;
				SeFrame[10 + bLenUii] = 0x55;
				selen = 11 + bLenUii;
			}
		} else {
			SeFrame[9] = bPtr[1];
			SeFrame[10] = bCnt;

			for (int i = 0; i < bLenUii; i++)
				SeFrame[11 + i] = bUii[i];

			if ((flagCrc& 0x01) == 1) {
				SeFrame[1] = (byte) (0x0C + bLenUii);
				SeFrame[2] = (byte) 0x93;
				CrcInput = new byte[10 + bLenUii];

				for (int i = 0; i < 10 + bLenUii; i++) {
					CrcInput[i] = SeFrame[1 + i];
				}

				CrcOutput = comm.CRC16Calculation(CrcInput);

				SeFrame[11 + bLenUii]  = CrcOutput[0];
				SeFrame[12 + bLenUii]  = CrcOutput[1];
				SeFrame[13 + bLenUii]  = 0x55;
				selen = 14 + bLenUii;
			} else {
				SeFrame[1] = (byte) (0x0A + bLenUii);
				SeFrame[2] = 0x13;
				SeFrame[11 + bLenUii] = 0x55;
				selen = 12 + bLenUii;
			}
		}

		if (comm.SendCommand(SeFrame, selen)) {
			// Tag access waits 2000 ms, longer than the 800 ms used for reader settings.
			if (comm.ReceiveCommand(ReFrame, dataLen, 2000)) {
				if ((ReFrame[2] == SeFrame[2]) && ((ReFrame[3] & 0x80) == 0)) {
					// 0xFF means no tag error code. It is also used for every failure that is not
					// a tag-reported error.
					bErrorCode[0] = (byte) 0xFF;
					// bReadData must hold bCnt * 2 bytes; returned data starts at ReFrame[4].
					for (int i = 0; i < bCnt*2; i++)
						bReadData[i] = ReFrame[4+i];
				} else if ((ReFrame[2] == SeFrame[2]) && ((ReFrame[3] & 0x81) == 0x81)){
					bErrorCode[0] = ReFrame[4];
					return (false);
				} else {
					bErrorCode[0] = (byte) 0xFF;
					return (false);
				}
			} else {
				bErrorCode[0] = (byte) 0xFF;
				return (false);
			}
		} else {
			bErrorCode[0] = (byte) 0xFF;
			return (false);
		}

		return (true);
	}

	// Write data by the EPC
	public static boolean UhfWriteDataByEPC(byte[] bAccessPwd, byte bBank, byte[] bPtr, byte bCnt, byte[] bUii, byte[] bWriteData, byte[] bErrorCode, byte flagCrc) {
		byte[] SeFrame = new byte[1024];
		byte[] ReFrame = new byte[1024];
		int selen = 0;
		byte[] CrcInput;
		byte[] CrcOutput = new byte[2];
		int[] dataLen = new int[1];

		byte bLenUii = (byte) ((((bUii[0] & 0xFF) >> 3) + 1) * 2);

		SeFrame[0] = (byte) 0xAA;
		SeFrame[3] = bAccessPwd[0];
		SeFrame[4] = bAccessPwd[1];
		SeFrame[5] = bAccessPwd[2];
		SeFrame[6] = bAccessPwd[3];
		SeFrame[7] = bBank;
		SeFrame[8] = bPtr[0];
		if ((bPtr[0] & 0x80) == 0) {
			SeFrame[9] = bCnt;

			// bCnt is in words, so bWriteData supplies bCnt * 2 bytes, placed before the UII.
			for (int i = 0; i < bCnt * 2; i++)
				SeFrame[10 + i] = bWriteData[i];

			for (int i = 0; i < bLenUii; i++)
				SeFrame[10 + bCnt * 2 + i] = bUii[i];

			if ((flagCrc & 0x01) == 1) {
				// The length grows by both the UII and the data bytes. Example: 14-byte UII, 2
				// words, short pointer: 0x0B + 14 + 4 = 29, selen 33.
				SeFrame[1] = (byte) (0x0B + bLenUii + bCnt * 2);
				SeFrame[2] = (byte) 0x94;
				CrcInput = new byte[9 + bLenUii + bCnt * 2];

				for (int i = 0; i < 9 + bLenUii + bCnt * 2; i++) {
					CrcInput[i] = SeFrame[1 + i];
				}

				CrcOutput = comm.CRC16Calculation(CrcInput);

				SeFrame[10 + bLenUii + bCnt * 2 ] = CrcOutput[0];
				SeFrame[11 + bLenUii + bCnt * 2 ] = CrcOutput[1];
				SeFrame[12 + bLenUii + bCnt * 2 ] = 0x55;
				selen = 13 + bLenUii + bCnt * 2;
			} else {
				SeFrame[1] = (byte) (0x09 + bLenUii + bCnt * 2);
				SeFrame[2] = 0x14;
				SeFrame[10 + bLenUii + bCnt * 2 ] = 0x55;
				selen = 11 + bLenUii + bCnt * 2;
			}
		} else {
			SeFrame[9] = bPtr[1];
			SeFrame[10] = bCnt;
			for (int i = 0; i < bCnt * 2; i++)
				SeFrame[11 + i] = bWriteData[i];

			for (int i = 0; i < bLenUii; i++)
				SeFrame[11 + bCnt*2 + i] = bUii[i];

			if ((flagCrc& 0x01) == 1) {
				SeFrame[1] = (byte) (0x0C + bLenUii + bCnt * 2);
				SeFrame[2] = (byte) 0x94;
				CrcInput = new byte[10 + bLenUii + bCnt * 2];

				for (int i = 0; i < 10 + bLenUii + bCnt * 2; i++) {
					CrcInput[i] = SeFrame[1 + i];
				}
				CrcOutput = comm.CRC16Calculation(CrcInput);

				SeFrame[11 + bLenUii + bCnt * 2] = CrcOutput[0];
				SeFrame[12 + bLenUii + bCnt * 2] = CrcOutput[1];
				SeFrame[13 + bLenUii + bCnt * 2] = 0x55;
				selen = 14 + bLenUii + bCnt * 2;
			} else {
				SeFrame[1] = (byte) (0x0A + bLenUii + bCnt * 2);
				SeFrame[2] = 0x14;
				SeFrame[11 + bLenUii + bCnt * 2] = 0x55;
				selen = 12 + bLenUii + bCnt * 2;
			}
		}

		if (comm.SendCommand(SeFrame, selen)) {
			if (comm.ReceiveCommand(ReFrame, dataLen, 2000)) {
				if ((ReFrame[2] == SeFrame[2]) && ((ReFrame[3] & 0x80) == 0)) {
					bErrorCode[0] = (byte) 0xFF;
				} else if ((ReFrame[2] == SeFrame[2]) && ((ReFrame[3] & 0x81) == 0x81)) {
					bErrorCode[0] = ReFrame[4];
					return (false);
				} else {
					bErrorCode[0] = (byte) 0xFF;
					return (false);
				}
			} else {
				bErrorCode[0] = (byte) 0xFF;
				return (false);
			}
		} else {
			bErrorCode[0] = (byte) 0xFF;
			return (false);
		}

		return (true);
	}


}
