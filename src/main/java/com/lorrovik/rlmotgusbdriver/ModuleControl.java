/*
 * Builds command frames for a UHF tag reader module, sends them through one shared Comm
 * connection, decodes each reply into caller-supplied output arrays, and reports the outcome as a
 * boolean. Each frame is a start byte, a length byte, a command byte, the fields, an optional
 * CRC16 and an end byte. The CRC covers the length byte through the last field, and bit 0 of
 * flagCrc selects the CRC form with its own command byte. A reply is accepted when byte 2 echoes
 * the sent command and the status in byte 3 passes that method's test. UhfOpenPort must succeed
 * first, and the receive-only methods send nothing, so a reply must already be pending.
 */
package com.lorrovik.rlmotgusbdriver;

import android.app.Activity;

// UHF reader control routines: open and close the port, read and set power, frequency and
// identity, run inventory, and read or write tag data.
public class ModuleControl {
	/**
	 * The single connection used by every method. Because it is static, all calls share one port,
	 * and each method's receive takes whatever frame arrives next. A command sent from elsewhere
	 * between a send and its receive would leave the echo check facing the wrong reply.
	 */
	private static Comm comm = new Comm();


	//******************************
	// UHF Base function
	//******************************
	// Open UHF Port
	public static boolean UhfOpenPort(Activity mActivity, int baudrate, byte flagCrc) {
		// Returns true only when Comm.SetupComPort succeeds, and then delays the return by 200 ms.
		// An interrupt during that pause is only printed, and the method still reports success.
		if (comm.SetupComPort(mActivity, baudrate)) {
			try {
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
		// Releases the port that UhfOpenPort set up on the shared Comm instance.
		comm.CloseComPort();
	}

	// Get power status
	public static boolean UhfGetPaStatus(byte[] uStatus, byte flagCrc) {
		// Every method allocates its own 1024-byte send and receive buffers. dataLen is a
		// one-element holder that ReceiveCommand fills, while the parsing below reads fixed reply
		// offsets.
		byte[] SeFrame = new byte[1024];
		byte[] ReFrame = new byte[1024];
		int selen = 0;
		byte[] CrcInput;
		byte[] CrcOutput = new byte[2];
		int[] dataLen = new int[1];

		// The length byte counts from itself to the last byte before the end byte. That makes it 4
		// in the CRC form (length, command, two CRC bytes) and 2 in the plain form, and selen is
		// always that value plus the start and end bytes.
		SeFrame[0] = ModuleCommand.Frame.SE_SOF;
		// Only bit 0 of flagCrc matters. A 1 there selects the CRC frame with a literal command
		// byte; anything else selects the plain frame with the ModuleCommand constant.
		if ((flagCrc & 0x01) == 1) {
			SeFrame[1] = 0x04;
			SeFrame[2] = (byte) 0x80;
			// The CRC input is every frame byte between the start byte and the CRC itself, which
			// here is just the length and command bytes.
			CrcInput = new byte[]{SeFrame[1], SeFrame[2]};

			CrcOutput = comm.CRC16Calculation(CrcInput);

			SeFrame[3] = CrcOutput[0];
			SeFrame[4] = CrcOutput[1];
			SeFrame[5] = ModuleCommand.Frame.SE_EOF;
			selen = 6;
		} else {
			SeFrame[1] = 0x02;
			SeFrame[2] = ModuleCommand.Command.RLM_GET_STATUS;
			SeFrame[3] = ModuleCommand.Frame.SE_EOF;
			selen = 4;
		}

		// Any failure returns false and leaves uStatus untouched: the send fails, the receive
		// times out, the echo is wrong, or bit 7 of the status is set.
		if (comm.SendCommand(SeFrame, selen)) {
			if (comm.ReceiveCommand(ReFrame, dataLen, ModuleCommand.WaitTime.WAITTIME_SHORT)) {
				// The reply must echo the command byte with bit 0x80 of the status clear; bit 0x01
				// of the status is the PA state.
				if ((ReFrame[2] == SeFrame[2]) && ((ReFrame[3] & 0x80) == 0)) {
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
		// Uses the same two-byte request shape as the PA status query with another command. On
		// success the reply byte after the status is copied to bPower[0] unchanged, with no
		// scaling or range check.
		byte[] SeFrame = new byte[1024];
		byte[] ReFrame = new byte[1024];
		int selen = 0;
		byte[] CrcInput;
		byte[] CrcOutput = new byte[2];
		int[] dataLen = new int[1];

		SeFrame[0] = ModuleCommand.Frame.SE_SOF;
		if ((flagCrc& 0x01) == 1) {
			SeFrame[1] = 0x04;
			SeFrame[2] = (byte) 0x81;
			CrcInput = new byte[]{SeFrame[1], SeFrame[2]};

			CrcOutput = comm.CRC16Calculation(CrcInput);

			SeFrame[3] = CrcOutput[0];
			SeFrame[4] = CrcOutput[1];
			SeFrame[5] = ModuleCommand.Frame.SE_EOF;
			selen = 6;
		} else {
			SeFrame[1] = 0x02;
			SeFrame[2] = ModuleCommand.Command.RLM_GET_POWER;
			SeFrame[3] = ModuleCommand.Frame.SE_EOF;
			selen = 4;
		}

		if (comm.SendCommand(SeFrame, selen)) {
			if (comm.ReceiveCommand(ReFrame, dataLen, ModuleCommand.WaitTime.WAITTIME_SHORT)) {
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
		// bOption and bPower follow the command in that order and, in the CRC form, are part of
		// the checksum. This raises the length to 6 with CRC or 4 without.
		byte[] SeFrame = new byte[1024];
		byte[] ReFrame = new byte[1024];
		int selen = 0;
		byte[] CrcInput;
		byte[] CrcOutput = new byte[2];
		int[] dataLen = new int[1];

		SeFrame[0] = ModuleCommand.Frame.SE_SOF;
		if ((flagCrc& 0x01) == 1) {
			SeFrame[1] = 0x06;
			SeFrame[2] = (byte) 0x82;
			SeFrame[3] = bOption;
			SeFrame[4] = bPower;
			CrcInput = new byte[]{SeFrame[1], SeFrame[2], SeFrame[3], SeFrame[4]};

			CrcOutput = comm.CRC16Calculation(CrcInput);

			SeFrame[5] = CrcOutput[0];
			SeFrame[6] = CrcOutput[1];
			SeFrame[7] = ModuleCommand.Frame.SE_EOF;
			selen = 8;
		} else {
			SeFrame[1] = 0x04;
			SeFrame[2] = ModuleCommand.Command.RLM_SET_POWER;
			SeFrame[3] = bOption;
			SeFrame[4] = bPower;
			SeFrame[5] = ModuleCommand.Frame.SE_EOF;
			selen = 6;
		}

		if (comm.SendCommand(SeFrame, selen)) {
			if (comm.ReceiveCommand(ReFrame, dataLen, ModuleCommand.WaitTime.WAITTIME_SHORT)) {
				// Success needs only the echo and a clear bit 7. The reply carries no power value,
				// so nothing is read back here.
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
		// bBaseFre must hold two bytes because the base frequency spans two reply bytes. Each of
		// the other outputs needs only one byte.
		byte[] SeFrame = new byte[1024];
		byte[] ReFrame = new byte[1024];
		int selen = 0;
		byte[] CrcInput;
		byte[] CrcOutput = new byte[2];
		int[] dataLen = new int[1];

		SeFrame[0] = ModuleCommand.Frame.SE_SOF;
		if ((flagCrc & 0x01) == 1) {
			SeFrame[1] = 0x04;
			SeFrame[2] = (byte) 0x85;
			CrcInput = new byte[]{SeFrame[1], SeFrame[2]};

			CrcOutput = comm.CRC16Calculation(CrcInput);

			SeFrame[3] = CrcOutput[0];
			SeFrame[4] = CrcOutput[1];
			SeFrame[5] = ModuleCommand.Frame.SE_EOF;
			selen = 6;
		} else {
			SeFrame[1] = 0x02;
			SeFrame[2] = ModuleCommand.Command.RLM_GET_FRE;
			SeFrame[3] = ModuleCommand.Frame.SE_EOF;
			selen = 4;
		}

		if (comm.SendCommand(SeFrame, selen)) {
			if (comm.ReceiveCommand(ReFrame, dataLen, ModuleCommand.WaitTime.WAITTIME_SHORT)) {
				if ((ReFrame[2] == SeFrame[2]) && ((ReFrame[3] & 0x80) == 0)) {
					// The reply fields follow the status in a fixed order. They are copied from
					// offsets 4 to 10 into bFreMode, bFreBase, bBaseFre[0..1], bChannNum,
					// bChannSpc and bFreHop, with no byte-order conversion.
					bFreMode[0] = ReFrame[4];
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
		// Sends the seven field bytes in the same order that UhfGetFrequency reads them back, so
		// values read there map straight onto these parameters.
		byte[] SeFrame = new byte[1024];
		byte[] ReFrame = new byte[1024];
		int selen = 0;
		byte[] CrcInput;
		byte[] CrcOutput = new byte[2];
		int[] dataLen = new int[1];

		SeFrame[0] = ModuleCommand.Frame.SE_SOF;
		if ((flagCrc& 0x01) == 1) {
			// Length 0x0B counts the length byte, the command, seven field bytes and two CRC
			// bytes. The CRC input is the nine bytes at offsets 1 to 9.
			SeFrame[1] = 0x0B;
			SeFrame[2] = (byte) 0x86;
			SeFrame[3] = bFreMode;
			SeFrame[4] = bFreBase;
			SeFrame[5] = bBaseFre[0];
			SeFrame[6] = bBaseFre[1];
			SeFrame[7] = bChannNum;
			SeFrame[8] = bChannSpc;
			SeFrame[9] = bFreHop;

			CrcInput = new byte[9];
			for (int i = 0; i < 9; i++)
				CrcInput[i] = SeFrame[1+i];
			CrcOutput = comm.CRC16Calculation(CrcInput);

			SeFrame[10] = CrcOutput[0];
			SeFrame[11] = CrcOutput[1];
			SeFrame[12] = ModuleCommand.Frame.SE_EOF;
			selen = 13;
		} else {
			// The plain form drops the two CRC bytes, giving length 9 and 11 bytes on the wire.
			SeFrame[1] = 0x09;
			SeFrame[2] = ModuleCommand.Command.RLM_SET_FRE;
			SeFrame[3] = bFreMode;
			SeFrame[4] = bFreBase;
			SeFrame[5] = bBaseFre[0];
			SeFrame[6] = bBaseFre[1];
			SeFrame[7] = bChannNum;
			SeFrame[8] = bChannSpc;
			SeFrame[9] = bFreHop;
			SeFrame[10] = ModuleCommand.Frame.SE_EOF;
			selen = 11;
		}

		if (comm.SendCommand(SeFrame, selen)) {
			if (comm.ReceiveCommand(ReFrame, dataLen, ModuleCommand.WaitTime.WAITTIME_SHORT)) {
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
		// bUid must hold at least 12 bytes.
		byte[] SeFrame = new byte[1024];
		byte[] ReFrame = new byte[1024];
		int selen = 0;
		byte[] CrcInput;
		byte[] CrcOutput = new byte[2];
		int[] dataLen = new int[1];

		SeFrame[0] = ModuleCommand.Frame.SE_SOF;
		if ((flagCrc& 0x01) == 1) {
			SeFrame[1] = 0x04;
			SeFrame[2] = (byte) 0x8A;
			CrcInput = new byte[]{SeFrame[1], SeFrame[2]};

			CrcOutput = comm.CRC16Calculation(CrcInput);

			SeFrame[3] = CrcOutput[0];
			SeFrame[4] = CrcOutput[1];
			SeFrame[5] = ModuleCommand.Frame.SE_EOF;
			selen = 6;
		} else {
			SeFrame[1] = 0x02;
			SeFrame[2] = ModuleCommand.Command.RLM_READ_UID;
			SeFrame[3] = ModuleCommand.Frame.SE_EOF;
			selen = 4;
		}

		if (comm.SendCommand(SeFrame, selen)) {
			if (comm.ReceiveCommand(ReFrame, dataLen, ModuleCommand.WaitTime.WAITTIME_SHORT)) {
				// Unlike most queries here, the whole status byte must be 0x00, not just bit 7
				// clear. Twelve identity bytes then follow it from offset 4.
				if ((ReFrame[2] == SeFrame[2]) && ((ReFrame[3] & 0xFF) == 0x00)) {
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
		// Only this call's acknowledgement is received here; no tag data is read by this method.
		byte[] SeFrame = new byte[1024];
		byte[] ReFrame = new byte[1024];
		int selen = 0;
		byte[] CrcInput;
		byte[] CrcOutput = new byte[2];
		int[] dataLen = new int[1];

		SeFrame[0] = ModuleCommand.Frame.SE_SOF;
		// flagAnti must be exactly 0x01 to choose the frame that carries initQ. Any other value
		// sends the shorter form without it.
		if (flagAnti == 0x01) {
			if ((flagCrc& 0x01) == 1) {
				SeFrame[1] = 0x05;
				SeFrame[2] = (byte) 0x91;
				SeFrame[3] = initQ;
				CrcInput = new byte[]{SeFrame[1], SeFrame[2], SeFrame[3]};

				CrcOutput = comm.CRC16Calculation(CrcInput);

				SeFrame[4] = CrcOutput[0];
				SeFrame[5] = CrcOutput[1];
				SeFrame[6] = ModuleCommand.Frame.SE_EOF;
				selen = 7;
			} else {
				SeFrame[1] = 0x03;
				SeFrame[2] = ModuleCommand.Command.RLM_INVENTORY_ANTI;
				SeFrame[3] = initQ;
				SeFrame[4] = ModuleCommand.Frame.SE_EOF;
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
				SeFrame[5] = ModuleCommand.Frame.SE_EOF;
				selen = 6;
			} else {
				SeFrame[1] = 0x02;
				SeFrame[2] = ModuleCommand.Command.RLM_INVENTORY;
				SeFrame[3] = ModuleCommand.Frame.SE_EOF;
				selen = 4;
			}
		}

		// Both frame forms share this exchange, and selen already reflects whichever was built.
		if (comm.SendCommand(SeFrame, selen)) {
			try {
				// A 50 ms pause separates the send from the receive, unlike the other queries. An
				// interrupted pause is printed and the receive still runs.
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (comm.ReceiveCommand(ReFrame, dataLen, ModuleCommand.WaitTime.WAITTIME_SHORT)) {
				// Success needs the echo, bit 7 clear and bit 0 set, so a status of exactly 0x00
				// counts as failure here.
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
		// Sends nothing; it only waits for the next frame on the shared port, so a suitable frame
		// must already be on its way.
		byte[] ReFrame = new byte[1024];
		int[] dataLen = new int[1];

		if (comm.ReceiveCommand(ReFrame, dataLen, ModuleCommand.WaitTime.WAITTIME_SHORT)) {
			// The command byte is masked to its low five bits, so a value of 0x10 or 0x11 matches
			// whatever the upper three bits carry. The status must have both bit 7 and bit 0
			// clear.
			if (((ReFrame[2] & 0x1F) == 0x10 || ((ReFrame[2] & 0x1F) == 0x11)) && ((ReFrame[3] & 0x81) == 0)) {
				// The top five bits of the PC byte give the UII length in words, plus one for the
				// PC word itself. A first byte of 0x30 gives (6 + 1) × 2 = 14 bytes, copied from
				// offset 4 including the PC bytes.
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
		// Retries up to five times. Each pass writes the frame, pauses 10 ms, writes it again and
		// only then waits for a reply.
		byte[] SeFrame = new byte[1024];
		byte[] ReFrame = new byte[1024];
		int selen = 0;
		byte[] CrcInput;
		byte[] CrcOutput = new byte[2];
		int[] dataLen = new int[1];

		SeFrame[0] = ModuleCommand.Frame.SE_SOF;
		if ((flagCrc& 0x01) == 1) {
			SeFrame[1] = 0x04;
			SeFrame[2] = (byte) 0x92;
			CrcInput = new byte[]{SeFrame[1], SeFrame[2]};

			CrcOutput = comm.CRC16Calculation(CrcInput);

			SeFrame[3] = CrcOutput[0];
			SeFrame[4] = CrcOutput[1];
			SeFrame[5] = ModuleCommand.Frame.SE_EOF;
			selen = 6;
		} else {
			SeFrame[1] = 0x02;
			SeFrame[2] = ModuleCommand.Command.RLM_STOP_GET;
			SeFrame[3] = ModuleCommand.Frame.SE_EOF;
			selen = 4;
		}

		for (int i = 0; i < 5; i++) {
			// The result of this first write is ignored; only the second write's result decides
			// whether a reply is awaited.
			comm.SendCommand(SeFrame, selen);

			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			if (comm.SendCommand(SeFrame, selen)) {
				// A received frame that is not the stop echo with bit 7 clear moves on to the next
				// pass instead of failing at once.
				if (comm.ReceiveCommand(ReFrame, dataLen, ModuleCommand.WaitTime.WAITTIME_SHORT)) {
					if ((ReFrame[2] == SeFrame[2]) && ((ReFrame[3] & 0x80) == 0)) {
						return (true);
					}
				}
			}
		}

		// Reached after five passes without a matching reply, by which point up to ten frames may
		// have been written.
		return (false);
	}

	// Read data by the EPC
	public static boolean UhfReadDataByEPC(byte[] bAccessPwd, byte bBank, byte[] bPtr, byte bCnt, byte[] bUii, byte[] bReadData, byte[] bErrorCode, byte flagCrc) {
		// Reads bCnt words from the given bank of the tag whose PC+EPC is in bUii, and bReadData
		// must hold bCnt × 2 bytes. bErrorCode is 0xFF on every path except the one where the
		// module reports a tag error code.
		byte[] SeFrame = new byte[1024];
		byte[] ReFrame = new byte[1024];
		int selen = 0;
		byte[] CrcInput;
		byte[] CrcOutput = new byte[2];
		int[] dataLen = new int[1];

		// The UII length comes from the PC byte, so bUii must start with the PC word and hold that
		// many bytes.
		byte bLenUii = (byte) ((((bUii[0] & 0xFF) >> 3) + 1) * 2);
		if (bCnt == 0) {
			// count is in words and cannot be zero
			bErrorCode[0] = (byte) 0xFF;
			return (false);
		}

		SeFrame[0] = ModuleCommand.Frame.SE_SOF;
		// From offset 3 both pointer forms share four password bytes, the bank and the first
		// pointer byte. Everything after that shifts by one when a second pointer byte is present.
		SeFrame[3] = bAccessPwd[0];
		SeFrame[4] = bAccessPwd[1];
		SeFrame[5] = bAccessPwd[2];
		SeFrame[6] = bAccessPwd[3];
		SeFrame[7] = bBank;
		SeFrame[8] = bPtr[0];
		// Bit 7 of bPtr[0] clear means a one-byte pointer, with the count at 9 and the UII from
		// 10. Bit 7 set means bPtr[1] follows at 9 and the count moves to 10.
		if ((bPtr[0]& 0x80) == 0) {
			SeFrame[9] = bCnt;
			for (int i = 0; i < bLenUii; i++)
				SeFrame[10 + i] = bUii[i];

			if ((flagCrc& 0x01) == 1) {
				// For example, a 14-byte UII gives length 0x0B + 14 = 25 and selen 27. The CRC
				// covers the 23 bytes at offsets 1 to 23 and is placed at 24 and 25.
				SeFrame[1] = (byte) (0x0B + bLenUii);
				SeFrame[2] = (byte) 0x93;
				CrcInput = new byte[9 + bLenUii];

				for (int i = 0; i < (9 + bLenUii); i++) {
					CrcInput[i] = SeFrame[1 + i];
				}

				CrcOutput = comm.CRC16Calculation(CrcInput);

				SeFrame[10 + bLenUii] = CrcOutput[0];
				SeFrame[11 + bLenUii] = CrcOutput[1];
				SeFrame[12 + bLenUii] = ModuleCommand.Frame.SE_EOF;
				selen = 13 + bLenUii;
			} else {
				// In the plain form the length is 0x09 plus the UII bytes, and the end byte
				// follows the UII directly.
				SeFrame[1] = (byte) (0x09 + bLenUii);
				SeFrame[2] = ModuleCommand.Command.RLM_READ_DATA;
				SeFrame[10 + bLenUii] = ModuleCommand.Frame.SE_EOF;
				selen = 11 + bLenUii;
			}
		} else {
			SeFrame[9] = bPtr[1];
			SeFrame[10] = bCnt;

			for (int i = 0; i < bLenUii; i++)
				SeFrame[11 + i] = bUii[i];

			if ((flagCrc& 0x01) == 1) {
				// With the two-byte pointer every count grows by one: 0x0C instead of 0x0B, and 10
				// CRC-input bytes before the UII instead of 9.
				SeFrame[1] = (byte) (0x0C + bLenUii);
				SeFrame[2] = (byte) 0x93;
				CrcInput = new byte[10 + bLenUii];

				for (int i = 0; i < 10 + bLenUii; i++) {
					CrcInput[i] = SeFrame[1 + i];
				}

				CrcOutput = comm.CRC16Calculation(CrcInput);

				SeFrame[11 + bLenUii]  = CrcOutput[0];
				SeFrame[12 + bLenUii]  = CrcOutput[1];
				SeFrame[13 + bLenUii]  = ModuleCommand.Frame.SE_EOF;
				selen = 14 + bLenUii;
			} else {
				SeFrame[1] = (byte) (0x0A + bLenUii);
				SeFrame[2] = ModuleCommand.Command.RLM_READ_DATA;
				SeFrame[11 + bLenUii] = ModuleCommand.Frame.SE_EOF;
				selen = 12 + bLenUii;
			}
		}

		if (comm.SendCommand(SeFrame, selen)) {
			// Tag access uses WAITTIME_LONG, while the module-only queries above wait with
			// WAITTIME_SHORT.
			if (comm.ReceiveCommand(ReFrame, dataLen, ModuleCommand.WaitTime.WAITTIME_LONG)) {
				if ((ReFrame[2] == SeFrame[2]) && ((ReFrame[3] & 0x80) == 0)) {
					bErrorCode[0] = (byte) 0xFF;
					// bCnt × 2 data bytes are copied from offset 4, the byte right after the
					// status.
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
		// Writes bCnt words from bWriteData to the tag matched by bUii. Unlike the read above, a
		// zero bCnt is not rejected here and is sent as it is.
		byte[] SeFrame = new byte[1024];
		byte[] ReFrame = new byte[1024];
		int selen = 0;
		byte[] CrcInput;
		byte[] CrcOutput = new byte[2];
		int[] dataLen = new int[1];

		byte bLenUii = (byte) ((((bUii[0] & 0xFF) >> 3) + 1) * 2);

		SeFrame[0] = ModuleCommand.Frame.SE_SOF;
		SeFrame[3] = bAccessPwd[0];
		SeFrame[4] = bAccessPwd[1];
		SeFrame[5] = bAccessPwd[2];
		SeFrame[6] = bAccessPwd[3];
		SeFrame[7] = bBank;
		SeFrame[8] = bPtr[0];
		if ((bPtr[0] & 0x80) == 0) {
			SeFrame[9] = bCnt;

			// The data comes before the UII in the frame, so the UII starts at 10 + bCnt × 2, and
			// both lengths enter the frame length and the CRC span.
			for (int i = 0; i < bCnt * 2; i++)
				SeFrame[10 + i] = bWriteData[i];

			for (int i = 0; i < bLenUii; i++)
				SeFrame[10 + bCnt * 2 + i] = bUii[i];

			if ((flagCrc & 0x01) == 1) {
				// For example, bCnt 2 with a 14-byte UII gives length 0x0B + 14 + 4 = 29, 27
				// CRC-input bytes and selen 31.
				SeFrame[1] = (byte) (0x0B + bLenUii + bCnt * 2);
				SeFrame[2] = (byte) 0x94;
				CrcInput = new byte[9 + bLenUii + bCnt * 2];

				for (int i = 0; i < 9 + bLenUii + bCnt * 2; i++) {
					CrcInput[i] = SeFrame[1 + i];
				}

				CrcOutput = comm.CRC16Calculation(CrcInput);

				SeFrame[10 + bLenUii + bCnt * 2 ] = CrcOutput[0];
				SeFrame[11 + bLenUii + bCnt * 2 ] = CrcOutput[1];
				SeFrame[12 + bLenUii + bCnt * 2 ] = ModuleCommand.Frame.SE_EOF;
				selen = 13 + bLenUii + bCnt * 2;
			} else {
				SeFrame[1] = (byte) (0x09 + bLenUii + bCnt * 2);
				SeFrame[2] = ModuleCommand.Command.RLM_WRITE_DATA;
				SeFrame[10 + bLenUii + bCnt * 2 ] = ModuleCommand.Frame.SE_EOF;
				selen = 11 + bLenUii + bCnt * 2;
			}
		} else {
			// In the long-pointer form the count is at 10, the data starts at 11 and the UII
			// follows the data, so every count is one larger.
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
				SeFrame[13 + bLenUii + bCnt * 2] = ModuleCommand.Frame.SE_EOF;
				selen = 14 + bLenUii + bCnt * 2;
			} else {
				SeFrame[1] = (byte) (0x0A + bLenUii + bCnt * 2);
				SeFrame[2] = ModuleCommand.Command.RLM_WRITE_DATA;
				SeFrame[11 + bLenUii + bCnt * 2] = ModuleCommand.Frame.SE_EOF;
				selen = 12 + bLenUii + bCnt * 2;
			}
		}

		if (comm.SendCommand(SeFrame, selen)) {
			if (comm.ReceiveCommand(ReFrame, dataLen, ModuleCommand.WaitTime.WAITTIME_LONG)) {
				// A plain success returns no data, so only bErrorCode is reset to 0xFF.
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


    //UHF读标签
    public static boolean UhfInventorySingleTag(byte bLenUii[],byte bUii[],byte flagCrc)
    {
        // Asks the module for one tag's PC+EPC in a single request and reply. fRet stays false
        // unless a reply echoes the command with a status of exactly 0x00.
        boolean fRet = false;
        byte SeFrame[] = new byte[1024];
        byte ReFrame[] = new byte[1024];
        int selen = 0;
        byte CrcOutput[]=new byte[2];

        int	  dataLen[]= new int[1];
        SeFrame[0] = ModuleCommand.Frame.SE_SOF;

        // Bit 0 of flagCrc picks the CRC frame with literal command 0x98 or the plain frame with
        // the RLM_SINGLE_INVENTORY constant.
        if((flagCrc & 0x1) == 1)
        {
            SeFrame[1] = 0x04;
            SeFrame[2] = (byte) 0x98;
            byte CrcInput[] = new byte[2];
            CrcInput[0] = SeFrame[1]; CrcInput[1] = SeFrame[2];
            CrcOutput = comm.CRC16Calculation(CrcInput);
            SeFrame[3] = CrcOutput[0];
            SeFrame[4] = CrcOutput[1];
            SeFrame[5] = ModuleCommand.Frame.SE_EOF;
            selen = 6;
        }
        else
        {
            SeFrame[1] = 0x02;
            SeFrame[2] = ModuleCommand.Command.RLM_SINGLE_INVENTORY;
            SeFrame[3] = ModuleCommand.Frame.SE_EOF;
            selen = 4;
        }

        if(comm.SendCommand(SeFrame, selen)) // Send Data to COM
        {
            if(comm.ReceiveCommand(ReFrame, dataLen,ModuleCommand.WaitTime.WAITTIME_SHORT))
            {
                // ReFrame[3] is a signed byte compared with 0, so only status 0x00 passes. Any
                // other status, including a wrong echo, returns false without touching the
                // outputs.
                if(ReFrame[2] == SeFrame[2] && ReFrame[3] == 0x00)
                {
                    // Uses the same PC-byte length rule as inventory, (top five bits + 1) words
                    // doubled for bytes, copied from offset 4.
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
        // Reads from whichever single tag answers, so no UII is sent. The reply returns the data
        // followed by that tag's PC+EPC.
        boolean fRet = false;
        byte SeFrame[] = new byte[1024];
        byte ReFrame[] = new byte[1024];
        int selen = 0;
        byte CrcOutput[]=new byte[2];

        int	  dataLen[]= new int[1];
        if(bCnt == 0)
        {
            // -1 stored in a byte is 0xFF, the same "no tag error" value the other methods write.
            bErrorCode[0] = -1;
            fRet = false;
            return fRet;
        }

        SeFrame[0] = ModuleCommand.Frame.SE_SOF;
        SeFrame[3] = bAccessPwd[0];
        SeFrame[4] = bAccessPwd[1];
        SeFrame[5] = bAccessPwd[2];
        SeFrame[6] = bAccessPwd[3];
        SeFrame[7] = bBank;

        SeFrame[8] = bPtr[0];
        if((bPtr[0] & 0x80) == 0)
        {
            SeFrame[9] = bCnt;
            if((flagCrc & 0x1) == 1)
            {
                // The lengths are fixed because no UII is carried: 0x0B with CRC (nine CRC-input
                // bytes) and 0x09 without. The pointer's second byte raises both by one.
                SeFrame[1] = 0x0B;
                SeFrame[2] = (byte) 0xA0;
                byte CrcInput[] = new byte[9];
                int i;
                for(i = 0; i < 9; i++)
                    CrcInput[i] = SeFrame[i+1];
                CrcOutput = comm.CRC16Calculation(CrcInput);
                SeFrame[10] = CrcOutput[0];
                SeFrame[11] = CrcOutput[1];
                SeFrame[12] = ModuleCommand.Frame.SE_EOF;
                selen = 13;
            }
            else
            {
                SeFrame[1] = 0x09;
                SeFrame[2] = ModuleCommand.Command.RLM_SINGLE_READ_DATA;
                SeFrame[10] = ModuleCommand.Frame.SE_EOF;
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
                SeFrame[13] = ModuleCommand.Frame.SE_EOF;
                selen = 14;
            }
            else
            {
                SeFrame[1] = 0x0A;
                SeFrame[2] = ModuleCommand.Command.RLM_SINGLE_READ_DATA;
                SeFrame[11] = ModuleCommand.Frame.SE_EOF;
                selen = 12;
            }
        }

        if(comm.SendCommand(SeFrame, selen)) // Send Data to COM
        {
            if(comm.ReceiveCommand(ReFrame, dataLen,ModuleCommand.WaitTime.WAITTIME_LONG))
            {
                if(ReFrame[2] == SeFrame[2] && (ReFrame[3]&0x80)==0)
                {
                    bErrorCode[0] = -1;
                    for(int i = 0; i < bCnt*2; i++)
                        bReadData[i] = ReFrame[4+i];
                    // The UII starts right after the bCnt × 2 data bytes, and its length comes
                    // from the PC byte found there. For example, bCnt 4 puts the PC byte at offset
                    // 12.
                    int nNum =(byte) (((ReFrame[4+bCnt*2]&0x0ff)>>3)+1);
                    bLenUii[0] =(byte) (nNum*2);
                    for(int i = 0; i < nNum*2; i++)
                        bUii[i] = ReFrame[4+bCnt*2+i];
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

    //UHF写标签
    public static boolean UhfWriteDataToSingleTag(byte bAccessPwd[],byte bBank,byte bPtr[],byte bCnt,byte bWriteData[], byte bUii[], byte bLenUii[], byte bErrorCode[],byte flagCrc)
    {
        // Writes to whichever single tag answers. The frame carries data but no UII, and the reply
        // returns the tag's PC+EPC.
        boolean fRet = false;
        byte SeFrame[] = new byte[1024];
        byte ReFrame[] = new byte[1024];
        int selen = 0;
        byte CrcOutput[]=new byte[2];

        int	  dataLen[]= new int[1];

        SeFrame[0] = ModuleCommand.Frame.SE_SOF;
        SeFrame[3] = bAccessPwd[0];
        SeFrame[4] = bAccessPwd[1];
        SeFrame[5] = bAccessPwd[2];
        SeFrame[6] =bAccessPwd[3];
        SeFrame[7] = bBank;

        SeFrame[8] = bPtr[0];
        if((bPtr[0] & 0x80) == 0)
        {
            SeFrame[9] = bCnt;
            for(int i = 0; i < bCnt*2; i++)
                SeFrame [10+i] = bWriteData[i];
            if((flagCrc & 0x1) == 1)
            {
                // The length is 0x0B plus the data bytes, so bCnt 2 gives 15 and selen 17.
                SeFrame[1] = (byte) (0x0B+bCnt*2);
                SeFrame[2] = (byte) 0xA1;
                byte CrcInput[] = new byte[9+bCnt*2];
                int i;
                for(i = 0; i < 9+bCnt*2; i++)
                    CrcInput[i] = SeFrame[i+1];
                CrcOutput = comm.CRC16Calculation(CrcInput);
                SeFrame[10+bCnt*2] = CrcOutput[0];
                SeFrame[11+bCnt*2] = CrcOutput[1];
                SeFrame[12+bCnt*2] = ModuleCommand.Frame.SE_EOF;
                selen = 13+bCnt*2;
            }
            else
            {
                SeFrame[1] =(byte) (0x09+bCnt*2);
                SeFrame[2] = ModuleCommand.Command.RLM_SINGLE_WRITE_DATA;
                SeFrame[10+bCnt*2] = ModuleCommand.Frame.SE_EOF;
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
                SeFrame[13+bCnt*2] = ModuleCommand.Frame.SE_EOF;
                selen = 14+bCnt*2;
            }
            else
            {
                SeFrame[1] =(byte) (0x0a+bCnt*2);
                SeFrame[2] = ModuleCommand.Command.RLM_SINGLE_WRITE_DATA;
                SeFrame[11+bCnt*2] = ModuleCommand.Frame.SE_EOF;
                selen = 12+bCnt*2;
            }
        }

        if(comm.SendCommand(SeFrame, selen)) // Send Data to COM
        {
            if(comm.ReceiveCommand(ReFrame, dataLen,ModuleCommand.WaitTime.WAITTIME_LONG))
            {
                if(ReFrame[2] == SeFrame[2] && (ReFrame[3]&0x80)==0)
                {
                    bErrorCode[0] = -1;
                    // Here the UII length is taken from the reply's length byte, not from the PC
                    // byte. The code subtracts 5 with CRC (length, command, status, two CRC bytes)
                    // or 3 without, so a reply length of 19 with CRC leaves 14 UII bytes.
                    if((flagCrc & 0x1) == 1)
                    {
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
                    // When status bits 7 and 0 are both set, the tag error code is in the byte
                    // after the status and the UII outputs are left unchanged.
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
        // Sends the four password bytes, three bLockData bytes passed through unaltered, and the
        // UII from offset 10.
        boolean fRet = false;
        byte SeFrame[] = new byte[1024];
        byte ReFrame[] = new byte[1024];
        int selen = 0;
        byte CrcOutput[]=new byte[2];

        int	  dataLen[]= new int[1];
        byte bLenUii =(byte) ((((bUii[0]&0xff)>>3)+1)*2);
        SeFrame[0] = ModuleCommand.Frame.SE_SOF;
        SeFrame[3] = bAccessPwd[0];
        SeFrame[4] = bAccessPwd[1];
        SeFrame[5] = bAccessPwd[2];
        SeFrame[6] = bAccessPwd[3];
        SeFrame[7] = bLockData[0];
        SeFrame[8] = bLockData[1];
        SeFrame[9] = bLockData[2];
        for(int i = 0; i < bLenUii; i++)
            SeFrame [10+i] = bUii[i];
        if((flagCrc & 0x1) == 1)
        {
            // The length 0x0B + UII bytes matches the read frame's size, because the three lock
            // bytes take the place of bank, pointer and count.
            SeFrame[1] =(byte) (0x0B+bLenUii);
            SeFrame[2] = (byte) 0x96;
            byte CrcInput[] = new byte[9+bLenUii];
            int i;
            for(i = 0; i < 9+bLenUii; i++)
                CrcInput[i] = SeFrame[i+1];
            CrcOutput = comm.CRC16Calculation(CrcInput);
            SeFrame[10+bLenUii] = CrcOutput[0];
            SeFrame[11+bLenUii] = CrcOutput[1];
            SeFrame[12+bLenUii] = ModuleCommand.Frame.SE_EOF;
            selen = 13+bLenUii;
        }
        else
        {
            SeFrame[1] =(byte) (0x09+bLenUii);
            SeFrame[2] = ModuleCommand.Command.RLM_LOCK_MEM;
            SeFrame[10+bLenUii] = ModuleCommand.Frame.SE_EOF;
            selen = 11+bLenUii;
        }

        if(comm.SendCommand(SeFrame, selen)) // Send Data to COM
        {
            if(comm.ReceiveCommand(ReFrame, dataLen,ModuleCommand.WaitTime.WAITTIME_LONG))
            {
                // A successful lock returns no payload; only bErrorCode is reset to 0xFF.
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
        // Sends the four kill-password bytes followed straight by the UII, with no bank or pointer
        // fields, so the UII starts at offset 7.
        boolean fRet = false;
        byte SeFrame[] = new byte[1024];
        byte ReFrame[] = new byte[1024];
        int selen = 0;
        byte CrcOutput[]=new byte[2];

        int	  dataLen[]= new int[1];
        byte bLenUii =(byte) ((((bUii[0]&0xff)>>3)+1)*2);
        SeFrame[0] = ModuleCommand.Frame.SE_SOF;
        SeFrame[3] = bKillPwd[0];
        SeFrame[4] = bKillPwd[1];
        SeFrame[5] = bKillPwd[2];
        SeFrame[6] = bKillPwd[3];

        for(int i = 0; i < bLenUii; i++)
            SeFrame [7+i] = bUii[i];
        if((flagCrc & 0x1) == 1)
        {
            // Length 0x08 + UII counts the length byte, the command, four password bytes and two
            // CRC bytes. The CRC input is 6 + UII bytes.
            SeFrame[1] =(byte) (0x08+bLenUii);
            SeFrame[2] = (byte) 0x97;
            byte CrcInput[] = new byte[6+bLenUii];
            int i;
            for(i = 0; i < 6+bLenUii; i++)
                CrcInput[i] = SeFrame[i+1];
            CrcOutput = comm.CRC16Calculation(CrcInput);
            SeFrame[7+bLenUii] = CrcOutput[0];
            SeFrame[8+bLenUii] = CrcOutput[1];
            SeFrame[9+bLenUii] = ModuleCommand.Frame.SE_EOF;
            selen = 10+bLenUii;
        }
        else
        {
            SeFrame[1] =(byte) (0x06+bLenUii);
            SeFrame[2] = ModuleCommand.Command.RLM_KILL_TAG;
            SeFrame[7+bLenUii] = ModuleCommand.Frame.SE_EOF;
            selen = 8+bLenUii;
        }

        if(comm.SendCommand(SeFrame, selen)) // Send Data to COM
        {
            if(comm.ReceiveCommand(ReFrame, dataLen,ModuleCommand.WaitTime.WAITTIME_LONG))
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
        // The frame layout matches the read-by-EPC request byte for byte, and only the command
        // byte differs. A success returns no data.
        boolean fRet = false;
        byte SeFrame[] = new byte[1024];
        byte ReFrame[] = new byte[1024];
        int selen = 0;
        byte CrcOutput[]=new byte[2];

        int	  dataLen[]= new int[1];
        byte bLenUii=(byte) ((((bUii[0]&0xff)>>3)+1)*2);

        SeFrame[0] = ModuleCommand.Frame.SE_SOF;
        SeFrame[3] = bAccessPwd[0];
        SeFrame[4] = bAccessPwd[1];
        SeFrame[5] = bAccessPwd[2];
        SeFrame[6] = bAccessPwd[3];
        SeFrame[7] = bBank;

        SeFrame[8] = bPtr[0];
        // As in the read, bit 7 of bPtr[0] decides whether bPtr[1] is sent and pushes count and
        // UII one byte further.
        if((bPtr[0] & 0x80) == 0)
        {
            SeFrame[9] = bCnt;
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
                SeFrame[12+bLenUii] = ModuleCommand.Frame.SE_EOF;
                selen = 13+bLenUii;
            }
            else
            {
                SeFrame[1] =(byte) (0x09+bLenUii);
                SeFrame[2] = ModuleCommand.Command.RLM_ERASE_DATA;
                SeFrame[10+bLenUii] = ModuleCommand.Frame.SE_EOF;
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
                SeFrame[13+bLenUii] = ModuleCommand.Frame.SE_EOF;
                selen = 14+bLenUii;
            }
            else
            {
                SeFrame[1] = (byte) (0x0A+bLenUii);
                SeFrame[2] = ModuleCommand.Command.RLM_ERASE_DATA;
                SeFrame[11+bLenUii] = ModuleCommand.Frame.SE_EOF;
                selen = 12+bLenUii;
            }
        }

        if(comm.SendCommand(SeFrame, selen)) // Send Data to COM
        {
            if(comm.ReceiveCommand(ReFrame, dataLen,ModuleCommand.WaitTime.WAITTIME_LONG))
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
        // bSerial needs 6 bytes and bVersion 3. Both are filled only when the echo matches and bit
        // 7 of the status is clear.
        boolean fRet = false;
        byte SeFrame[] = new byte[1024];
        byte ReFrame[] = new byte[1024];
        int selen = 0;
        byte CrcOutput[]=new byte[2];

        int	  dataLen[]= new int[1];
        SeFrame[0] = ModuleCommand.Frame.SE_SOF;
        if((flagCrc & 0x1) == 1)
        {
            SeFrame[1] = 0x04;
            SeFrame[2] = (byte) 0x87;
            byte CrcInput[] = new byte[2];
            CrcInput[0] = SeFrame[1]; CrcInput[1] = SeFrame[2];
            CrcOutput = comm.CRC16Calculation(CrcInput);
            SeFrame[3] = CrcOutput[0];
            SeFrame[4] = CrcOutput[1];
            SeFrame[5] = ModuleCommand.Frame.SE_EOF;
            selen = 6;
        }
        else
        {
            SeFrame[1] = 0x02;
            SeFrame[2] = ModuleCommand.Command.RLM_GET_VERSION;
            SeFrame[3] = ModuleCommand.Frame.SE_EOF;
            selen = 4;
        }

        if(comm.SendCommand(SeFrame, selen)) // Send Data to COM
        {
            if(comm.ReceiveCommand(ReFrame, dataLen,ModuleCommand.WaitTime.WAITTIME_SHORT))
            {
                if(ReFrame[2] == SeFrame[2] && (ReFrame[3]&0x80)==0)
                {
                    // The serial bytes occupy reply offsets 4 to 9, and the three version bytes
                    // occupy 10 to 12.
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


	/**
	 * Writes words to the tag matched by bUii and reports how far the write got. bStatus is 0x00,
	 * 0x81 or 0x82 as replied, or 0x80 for other failures. RuUii is a copy of bUii updated with
	 * the written bytes when the bank test below passes.
	 */
	public static boolean UhfBlockWriteDataByEPC(byte[] bAccessPwd,byte bBank,
			                 byte[] bPtr,byte bCnt,byte[] bUii,byte[] bWriteData, byte[] bErrorCode, byte[] bStatus,
			                 byte[] bWriteLen, byte[] RuUii, byte flagCrc)
	// Function:按标签的EPC写标签的数据。
	{
		int j;
		int selen = 0;
		byte[] SeFrame=new byte[1024];                                  //发送缓冲区
		byte[] ReFrame=new byte[1024];                                 //接收缓冲区
		byte bLenUii, b_temp;
		byte[]  CrcOutput=new byte[2];
		byte[]   CrcInput;
		int[]datalen=new int[1];
		
		// This is the PC-byte rule in separate steps: b_temp keeps the top five bits, and (b_temp
		// + 1) × 2 is the UII byte count.
		b_temp =(byte)(bUii[0] & 0x00ff); 
		b_temp = (byte)((b_temp & 0xff)>>3);
		bLenUii = (byte)((b_temp+1)*2); 

		SeFrame[0] = ModuleCommand.Frame.SE_SOF;
		SeFrame[3] = bAccessPwd[0];         //【访问密码高字节】
		SeFrame[4] = bAccessPwd[1];         //【访问密码低字节】
		SeFrame[5] = bAccessPwd[2];         //【C1G2访问密码高字节】
		SeFrame[6] = bAccessPwd[3];           //【C1G2访问密码低字节】
		SeFrame[7] = bBank;                   //【C1G2数据区】
		SeFrame[8] = bPtr[0];              //【C1G2起始地址】
		if((bPtr[0]&0x80) == 0)
		{
			SeFrame[9] = bCnt;              //【C1G2写入字数】
			// The data comes first and then the UII, exactly as in UhfWriteDataByEPC; only the
			// command byte differs.
			for(j=0;j<bCnt*2;j++)
				SeFrame[10+j] = bWriteData[j];     
			for(j=0;j<bLenUii;j++)
				SeFrame[10 + bCnt*2 + j] = bUii[j];               //【C1G2 EPC】
			if((flagCrc & 0x01) == 1)
			{
				// For example, bCnt 4 and a 12-byte UII give length 11 + 8 + 12 = 31 with CRC and
				// selen 33.
				SeFrame[1] = (byte)(11 + bCnt*2 + bLenUii);
				SeFrame[2] = (byte)0x99;   
				CrcInput = new byte[9 + bCnt*2 + bLenUii]; 
				for(int i=0;i<9 + bCnt*2 + bLenUii;i++)
				{
					CrcInput[i] = SeFrame[1 + i];
				}
				CrcOutput = comm.CRC16Calculation(CrcInput);
				SeFrame[10 + bCnt*2 + bLenUii] = CrcOutput[0];
				SeFrame[11 + bCnt*2 + bLenUii] = CrcOutput[1];
				SeFrame[12 + bCnt*2 + bLenUii] = ModuleCommand.Frame.SE_EOF;
				selen = 13 + bCnt*2 + bLenUii;
			}
			else
			{
				SeFrame[1] = (byte)(9 + bCnt*2 + bLenUii);
				SeFrame[2] = ModuleCommand.Command.RLM_WRITE_MUTIL_DATA;
				SeFrame[10 + bCnt*2 + bLenUii] = ModuleCommand.Frame.SE_EOF;
			    selen = 11 + bCnt*2 + bLenUii;
			}
		}
		else
		{
			// When a second pointer byte is present, every offset after the pointer moves by one.
			SeFrame[9] = bPtr[1];         //【C1G2起始地址扩展字节】
			SeFrame[10] = bCnt;              //【C1G2写入字数】
			for(j=0;j<bCnt*2;j++)
				SeFrame[11+j] = bWriteData[j];
		
		for(j=0;j<bLenUii;j++)
			SeFrame[11 + bCnt*2 + j] = bUii[j];             //【C1G2 EPC】
		if((flagCrc & 0x01) == 1)
		{
			SeFrame[1] = (byte)(12 + bCnt*2 + bLenUii);
			SeFrame[2] = (byte)0x99;
			CrcInput = new byte[10 + bCnt*2 + bLenUii];       
			for(int i=0;i<10 + bCnt*2 + bLenUii;i++)
			{
				CrcInput[i] = SeFrame[1 + i];
			}
			CrcOutput = comm.CRC16Calculation(CrcInput);
			SeFrame[11 + bCnt*2 + bLenUii] = CrcOutput[0];
			SeFrame[12 + bCnt*2 + bLenUii] = CrcOutput[1];
			SeFrame[13 + bCnt*2 + bLenUii] = ModuleCommand.Frame.SE_EOF;
			selen = 14 + bCnt*2 + bLenUii;
		}
		else
		{
			SeFrame[1] = (byte)(10 + bCnt*2 + bLenUii);
			SeFrame[2] = ModuleCommand.Command.RLM_WRITE_MUTIL_DATA;
			SeFrame[11 + bCnt*2 + bLenUii] = ModuleCommand.Frame.SE_EOF;
			selen = 12 + bCnt*2 + bLenUii;
		}
	}

	if(comm.SendCommand(SeFrame,selen))                  //发送命令
	{
		if(comm.ReceiveCommand(ReFrame,datalen,ModuleCommand.WaitTime.WAITTIME_LONG))    //接收数据
		{
			if(ReFrame[2] == SeFrame[2] && (ReFrame[3]&0x80) == 0)    //判断地址和CMD标记
			{
				// On full success there is no error code and a zero written length, and RuUii
				// starts as a copy of bUii.
				bErrorCode[0] = (byte)0xFF;
				bWriteLen[0] = 0x00;
				bStatus[0] = 0x00;
				for(int i=0;i<bLenUii;i++)
					RuUii[i] = bUii[i];
				// When the bank's low two bits are 01, the written words are mirrored into RuUii.
				// Pointer 0 skips the first written word and copies the rest to the start;
				// otherwise word p lands at byte (p − 1) × 2, so pointer 3 starts at RuUii[4].
				if((bBank & 0x03) == 0x01)
				{	
					if(bPtr[0] == 0x00)
					{
						for(int i=0;i<bCnt*2 - 2;i++)
							RuUii[i] = bWriteData[i+2];
					}
					else
					{
						for(int i=0;i<bCnt*2;i++)
							RuUii[i+(bPtr[0]-1)*2] = bWriteData[i];
					}
				}
				return true;
			}
			else if(ReFrame[2] == SeFrame[2] && (ReFrame[3]&0x81) == 0x81)
			{
				// Status bits 7 and 0 set: the error code is at offset 4 and the count of words
				// written is at offset 5. Only that many words are mirrored into RuUii.
				bErrorCode[0] = ReFrame[4];
				bWriteLen[0] = ReFrame[5];
				bStatus[0] = (byte)0x81;
				for(int i=0;i<bLenUii;i++)
					RuUii[i] = bUii[i];
				if((bBank & 0x03) == 0x01 && ReFrame[5] != 0)
				{	
					if(bPtr[0] == 0x00)
					{
						for(int i=0;i<ReFrame[5]*2 - 2;i++)
							RuUii[i] = bWriteData[i+2];
					}
					else
					{
						for(int i=0;i<ReFrame[5]*2;i++)
							RuUii[i+(bPtr[0]-1)*2] = bWriteData[i];
					}
				}

				return false;
			}
			else if(ReFrame[2] == SeFrame[2] && (ReFrame[3]&0xFF) == 0x82)
			{
				// Exact status 0x82 carries no error code. The written word count is at offset 4
				// instead of 5, and it drives the same partial mirroring.
				bErrorCode[0] = (byte)0xFF;
				bWriteLen[0] = ReFrame[4];
				bStatus[0] = (byte)0x82;
				for(int i=0;i<bLenUii;i++)
					RuUii[i] = bUii[i];
				if((bBank & 0x03) == 0x01 && ReFrame[4] != 0)
				{	
					if(bPtr[0] == 0x00)
					{
						for(int i=0;i<ReFrame[4]*2 - 2;i++)
							RuUii[i] = bWriteData[i+2];
					}
					else
					{
						for(int i=0;i<ReFrame[4]*2;i++)
							RuUii[i+(bPtr[0]-1)*2] = bWriteData[i];
					}
				}

				return false;
			}
			else
			{
				// Any other reply, including a wrong echo, is reported as bStatus 0x80 with RuUii
				// equal to bUii.
				bErrorCode[0] = (byte)0xFF;
				bWriteLen[0] = 0x00;
				bStatus[0] = (byte)0x80;
				for(int i=0;i<bLenUii;i++)
					RuUii[i] = bUii[i];
				return false;
			}
			
		}
		else
		{
			bErrorCode[0] = (byte)0xFF;
			bWriteLen[0] = 0x00;
			bStatus[0] = (byte)0x80;
			for(int i=0;i<bLenUii;i++)
				RuUii[i] = bUii[i];
			return false;
		}
	}
	else
	{
		// A failed send gets the same 0x80 report as a failed receive.
		bErrorCode[0] = (byte)0xFF;
		bWriteLen[0] = 0x00;
		bStatus[0] = (byte)0x80;
		for(int i=0;i<bLenUii;i++)
			RuUii[i] = bUii[i];
		return false;
	}

	}
	
	/**
	 * Reads from the pointer onward with a count byte of 0 in place of a word count. The reply
	 * states the actual byte count, which can push its length field into the two-byte form.
	 */
	public static boolean UhfReadMaxDataByEPC(byte[] bAccessPwd,byte bBank,
			                 byte[] bPtr,byte[] bUii,byte[] bDataLen, byte[] bReadData, byte[] bErrorCode, byte flagCrc)
	{
		 int j;
		 int selen=0;
		 byte[] SeFrame=new byte[1024];                                       //发送缓冲区
		 byte[] ReFrame=new byte[1024];                                       //接收缓冲区
		 byte bLenUii;
		 byte[] CrcOutput=new byte[2];
		 byte[] CrcInput;
		 int[]datalen=new int[1];

		 byte b_temp;

		 b_temp = (byte)(bUii[0] & 0x00ff);
		 b_temp = (byte)((b_temp & 0xff)>>3);
		 bLenUii = (byte)((b_temp+1)*2); 

		 SeFrame[0] = ModuleCommand.Frame.SE_SOF;                  //帧头
		 SeFrame[3] = bAccessPwd[0];           //【访问密码高字节】
		 SeFrame[4] = bAccessPwd[1];           //【访问密码低字节】
		 SeFrame[5] = bAccessPwd[2];           //【C1G2访问密码高字节】
		 SeFrame[6] = bAccessPwd[3];           //【C1G2访问密码低字节】
		 SeFrame[7] = bBank;                   //【C1G2数据区】
		 SeFrame[8] = bPtr[0];              //【C1G2起始地址】
		 if((bPtr[0]&0x80) == 0)
		 {
		  // With the count byte fixed at 0, the frame sizes equal those of UhfReadDataByEPC for
		  // the same UII.
		  SeFrame[9] = 0x00;
		  for(j=0;j<bLenUii;j++)
		  {
		   SeFrame[10 + j] = bUii[j];               //【C1G2 EPC】
		  }
		  if((flagCrc & 0x01) == 1)
		  {
		  SeFrame[1] = (byte)(11 + bLenUii);
		  SeFrame[2] = (byte)0x93;
		  CrcInput = new byte[9 + bLenUii]; 
		  for(int i=0;i<9 + bLenUii;i++)
		  {
		    CrcInput[i] = SeFrame[i+1];
		  }
		  CrcOutput = comm.CRC16Calculation(CrcInput);
		  SeFrame[10 + bLenUii] = CrcOutput[0];
		  SeFrame[11 + bLenUii] = CrcOutput[1];
		  SeFrame[12 + bLenUii] = ModuleCommand.Frame.SE_EOF;
		  selen = 13 + bLenUii;
		  }
		  else
		  {
		  SeFrame[1] = (byte)(9 + bLenUii);
		  SeFrame[2] = ModuleCommand.Command.RLM_READ_DATA;
		  SeFrame[10 + bLenUii] = ModuleCommand.Frame.SE_EOF;
		  selen = 11 + bLenUii;
		  }
		 }
		 else
		 {
		  SeFrame[9] = bPtr[1];         //【C1G2起始地址扩展字节】
		  SeFrame[10] = 0x00;
		  for(j=0;j<bLenUii;j++)
		  {
		   	SeFrame[11 + j] = bUii[j];               //【C1G2 EPC】
		  }
		  if((flagCrc & 0x01) == 1)
		  {
			SeFrame[1] = (byte)(12 + bLenUii);
			SeFrame[2] = (byte)0x93;
			CrcInput = new byte[10 + bLenUii]; 
			for(int i=0;i<10 + bLenUii;i++)
			{
				CrcInput[i] = SeFrame[1 + i];
			}
			CrcOutput = comm.CRC16Calculation(CrcInput);
			SeFrame[11 + bLenUii] = CrcOutput[0];
			SeFrame[12 + bLenUii] = CrcOutput[1];
			SeFrame[13 + bLenUii] = ModuleCommand.Frame.SE_EOF;
			selen = 14 + bLenUii;
		   }
		   else
		   {
		    SeFrame[1] = (byte)(10 + bLenUii);
		    SeFrame[2] = ModuleCommand.Command.RLM_READ_DATA;
		    SeFrame[11 + bLenUii] = ModuleCommand.Frame.SE_EOF;
			selen = 12 + bLenUii;
		   }
		 }
		 
  
		 if(comm.SendCommand(SeFrame,selen))                  //发送命令
		 {
		  if(comm.ReceiveCommand(ReFrame,datalen,ModuleCommand.WaitTime.WAITTIME_LONG))    //接收数据
		  {  
		   int EBV_flg;
		   // Bit 7 of the reply's first length byte marks a two-byte length, so EBV_flg shifts the
		   // echo, the status and every later field by one.
		   if((ReFrame[1] & 0x80) == 0x80)
		    EBV_flg = 1;
		   else
		    EBV_flg = 0;
		   if(ReFrame[2+EBV_flg] == SeFrame[2] && (ReFrame[3+EBV_flg]&0x80) == 0)    //判断地址和CMD标记
		   {
			   bErrorCode[0] = (byte)0xFF;
			   // The data length is a 16-bit big-endian value right after the status, so bytes
			   // 0x01 0x20 give 288. bDataLen receives both raw bytes.
			   int iData_len=((ReFrame[4+EBV_flg] & 0xFF)<<8) + (ReFrame[5+EBV_flg] & 0xFF);
			   bDataLen[0] = ReFrame[4+EBV_flg];
			   bDataLen[1] = ReFrame[5+EBV_flg];
			   // This guards the copy: the data must fit both the 1024-byte reply buffer and
			   // bReadData. Otherwise false is returned with bErrorCode already 0xFF and bDataLen
			   // set.
			   if(6+iData_len+EBV_flg > ReFrame.length || iData_len > bReadData.length)
			   {
				   return false;
			   }
			   for(int i=0;i<iData_len;i++)
				   bReadData[i] =  ReFrame[6+i+EBV_flg];

			   return true;
		   }
		   else if(ReFrame[2+EBV_flg] == SeFrame[2] && (ReFrame[3+EBV_flg]&0x81) == 0x81)
		   {
			   bErrorCode[0] = ReFrame[4+EBV_flg];

			   return false;
		   }
		   else
		   {
			   bErrorCode[0] = (byte)0xFF;
			 
			   return false;
		   }
		   
		  }
		  else
		  {
			  bErrorCode[0] = (byte)0xFF;
		   return false;
		  }
		 }
		 else
		 {
			 bErrorCode[0] = (byte)0xFF;
			 
		  	 return false;
		 }
		
		}
	
	/**
	 * Sends a count of 0 with no UII and accepts a possibly two-byte reply length. The reply holds
	 * a 16-bit data length, the data, and then the answering tag's PC+EPC.
	 */
	public static boolean UhfReadMaxDataFromSingleTag(byte[] bAccessPwd,byte bBank,byte[] bPtr,byte[] bDataLen, byte[] bReadData,
                                           byte[] bUii,byte[] bLenUii, byte[] bErrorCode, byte flagCrc)
	// Function:对唯一标签进行直接寻址对标签中的具体地址数据进行读取。
  // 说明1：该函数中标签必须有一个且只能有一个，否则将出错。
  //       该函数能获得标签的EPC。
	{
		 int selen=0;
		 byte[] SeFrame=new byte[1024];                                       //发送缓冲区
		 byte[] ReFrame=new byte[1024];                                       //接收缓冲区
		 byte[]  CrcOutput=new byte[2];
		 byte[]   CrcInput;
		 int[]datalen=new int[1];
		  

		 SeFrame[0] = ModuleCommand.Frame.SE_SOF;                  //帧头
		 SeFrame[3] = bAccessPwd[0];           //【访问密码高字节】
		 SeFrame[4] = bAccessPwd[1];           //【访问密码低字节】
		 SeFrame[5] = bAccessPwd[2];           //【C1G2访问密码高字节】
		 SeFrame[6] = bAccessPwd[3];           //【C1G2访问密码低字节】
		 SeFrame[7] = bBank;                   //【C1G2数据区】
		 SeFrame[8] = bPtr[0];              //【C1G2起始地址】
		 if((bPtr[0] & 0x80) == 0)
		 {
		  SeFrame[9] = 0x00;
		  if((flagCrc & 0x01) == 1)
		  {
  		   // Length 11 here equals the 0x0B used elsewhere; no UII is sent, so the sizes are
  		   // fixed.
  		   SeFrame[1] = 11;
		   SeFrame[2] = (byte)0xA0;
		   CrcInput = new byte[9]; 
		   for(int i=0;i<9;i++)
		   {
			CrcInput[i] = SeFrame[i+1];
		   }
		   CrcOutput = comm.CRC16Calculation(CrcInput);
		   SeFrame[10] = CrcOutput[0];
		   SeFrame[11] = CrcOutput[1];
		   SeFrame[12] = ModuleCommand.Frame.SE_EOF;
			selen = 13;
		  }
		  else
		  {
			  SeFrame[1] = 0x09;
			  SeFrame[2] = ModuleCommand.Command.RLM_SINGLE_READ_DATA;
			  SeFrame[10] = ModuleCommand.Frame.SE_EOF;
			  selen = 11;
		  }
		 }
		 else
		 {
		  SeFrame[9] = bPtr[1];    //【C1G2起始地址扩展字节】
		  SeFrame[10] = 0x00;
		  if((flagCrc & 0x01) == 1)
		  {
  		   SeFrame[1] = 12;
		   SeFrame[2] = (byte)0xA0;
		   CrcInput = new byte[10]; 
		   for(int i=0;i<10;i++)
		   {
			CrcInput[i] = SeFrame[i+1];
		   }
		   CrcOutput = comm.CRC16Calculation(CrcInput);
		   SeFrame[11] = CrcOutput[0];
		   SeFrame[12] = CrcOutput[1];
			SeFrame[13] = ModuleCommand.Frame.SE_EOF;
		    selen = 14;
		  }
		  else
		  {
			  SeFrame[1] = 10;
			  SeFrame[2] = ModuleCommand.Command.RLM_SINGLE_READ_DATA;
			  SeFrame[11] = ModuleCommand.Frame.SE_EOF;
			  selen = 12;
		  }
		 }
		 
  
		 if(comm.SendCommand(SeFrame,selen))                  //发送命令
		 {
		  if(comm.ReceiveCommand(ReFrame,datalen,ModuleCommand.WaitTime.WAITTIME_LONG))   //接收数据
		  {
		   int EBV_flg;
		   if((ReFrame[1] & 0x80) == 0x80)
		    EBV_flg = 1;
		   else
		    EBV_flg = 0;
		   if(ReFrame[2+EBV_flg] == SeFrame[2] && (ReFrame[3+EBV_flg]&0x80) == 0)    //判断地址和CMD标记
		   {
			   bErrorCode[0] = (byte)0xFF;
			   int iData_len=((ReFrame[4+EBV_flg] & 0xFF)<<8) + (ReFrame[5+EBV_flg] & 0xFF);
			   bDataLen[0] = ReFrame[4+EBV_flg];
			   bDataLen[1] = ReFrame[5+EBV_flg];
			   // Checked before copying: the length is not negative, the data plus header fit
			   // inside the buffer, and bReadData has room.
			   if(iData_len < 0 || 6+iData_len+EBV_flg >= ReFrame.length || iData_len > bReadData.length)
			   {
				   return false;
			   }
			   for(int i=0;i<iData_len;i++)
				   bReadData[i] =  ReFrame[6+i+EBV_flg];
			   
			   // The PC byte sits right after the data. Its length is checked against the buffer
			   // and bUii before bLenUii is set.
			   byte len=(byte)((( (ReFrame[6+iData_len+EBV_flg] & 0x00ff ) >>3) +1)*2);
			   if(6+iData_len+EBV_flg+len > ReFrame.length || len > bUii.length)
			   {
				   return false;
			   }
			   bLenUii[0] = len;
			   for(int i=0;i<len;i++)
				   bUii[i] = ReFrame[6+iData_len+i+EBV_flg];
			   
		   return true;
		   }
		   else if(ReFrame[2+EBV_flg] == SeFrame[2] && (ReFrame[3+EBV_flg]&0x81) == 0x81)
		   {
			   bErrorCode[0] = ReFrame[4+EBV_flg];
			  
		   return false;
		   }
		   else
		   {
			   bErrorCode[0] = (byte)0xFF;
			   
		   return false;
		   }
		  }
		  else
		  {
		   bErrorCode[0] = (byte)0xFF;

		   return false;
		  }
		 }
		 else
		 {
		  bErrorCode[0] = (byte)0xFF;
		  return false;
			 
		 }
		
    }
	
	/**
	 * Erases bCnt words on whichever single tag answers and returns that tag's PC+EPC in bUii. No
	 * length output is given, so the length has to be derived from bUii[0].
	 */
	public static boolean UhfEraseDataFromSingleTag(byte[] bAccessPwd,byte bBank,
			                             byte[] bPtr,byte bCnt,byte[] bUii, byte[] bErrorCode, byte flagCrc)
	// Function:对唯一标签中的内容进行擦除。
  // 说明1：该函数中标签必须有一个且只能有一个，否则将出错。
  //       该函数能获得标签的EPC。

	{
		 int selen=0;
		 byte Ebv_flg;
		 byte[] SeFrame=new byte[1024];                                       //发送缓冲区
		 byte[] ReFrame=new byte[1024];                                       //接收缓冲区
		 byte[]  CrcOutput=new byte[2];
		 byte[]   CrcInput;
		 int[]datalen=new int[1];

		 SeFrame[0] = ModuleCommand.Frame.SE_SOF;                  //帧头
		 SeFrame[3] = bAccessPwd[0];           //【访问密码高字节】
		 SeFrame[4] = bAccessPwd[1];           //【访问密码低字节】
		 SeFrame[5] = bAccessPwd[2];           //【C1G2访问密码高字节】
		 SeFrame[6] = bAccessPwd[3];           //【C1G2访问密码低字节】
		 SeFrame[7] = bBank;                   //【C1G2数据区】
		 SeFrame[8] = bPtr[0];              //【C1G2起始地址】
		 if((bPtr[0]&0x80) == 0)
		 {
		  SeFrame[9] = bCnt;              //【C1G2擦除字数】
		  if((flagCrc & 0x01) == 1)
		  {
			  SeFrame[1] = 11;
			  SeFrame[2] = (byte)0xA2;
			  CrcInput = new byte[9]; 
			  for(int i=0;i<9;i++)
			  {
				 CrcInput[i] = SeFrame[i+1];
			  }
			  CrcOutput = comm.CRC16Calculation(CrcInput);
			  SeFrame[10] = CrcOutput[0];
			  SeFrame[11] = CrcOutput[1];
			  SeFrame[12] = ModuleCommand.Frame.SE_EOF;
			  selen = 13;
		  }
		  else
		  {
			  SeFrame[1] = 9;
			  SeFrame[2] = ModuleCommand.Command.RLM_SINGLE_ERASE_DATA;
			  SeFrame[10] = ModuleCommand.Frame.SE_EOF;
			  selen = 11;
		  }
		 }
		 else
		 {
		  SeFrame[9] = bPtr[1];              //【C1G2起始地址扩展字节】
		  SeFrame[10] = bCnt;
		  if((flagCrc & 0x01) == 1)
		  {
		   SeFrame[1] = 12;
		   SeFrame[2] = (byte)0xA2;
		   CrcInput = new byte[10]; 
		   for(int i=0;i<10;i++)
		   {
			   CrcInput[i] = SeFrame[i+1];
		   }
		   CrcOutput = comm.CRC16Calculation(CrcInput);
		   SeFrame[11] = CrcOutput[0];
		   SeFrame[12] = CrcOutput[1];
		   SeFrame[13] = ModuleCommand.Frame.SE_EOF;
		   selen = 14;
		  }
		  else
		  {
		   SeFrame[1] = 10;
		   SeFrame[2] = ModuleCommand.Command.RLM_SINGLE_ERASE_DATA;
		   SeFrame[11] = ModuleCommand.Frame.SE_EOF;
		   
		   selen = 12;
		  }
		 }
		 
  
		 if(comm.SendCommand(SeFrame,selen))                  //发送命令
		 {
			 // selen is at most 14 here, so selen − 2 never exceeds 0x7F and Ebv_flg is always 0.
			 // The checks below therefore read fixed offsets 2, 3 and 4.
			 if(selen-2>0x7F)
				 Ebv_flg = 1;
			 else 
				 Ebv_flg = 0;
			 
		  if(comm.ReceiveCommand(ReFrame,datalen,ModuleCommand.WaitTime.WAITTIME_LONG))   //接收数据
		  {
		   if(ReFrame[2] == SeFrame[2+Ebv_flg] && (ReFrame[3+Ebv_flg]&0x80) == 0)    //判断地址和CMD标记
		   {
			   // The PC+EPC starts at offset 4 and has the usual (top five bits + 1) × 2 length.
			   byte bLen=(byte)((( (ReFrame[4+Ebv_flg] & 0x00ff ) >>3) +1)*2);
			   for(int i=0;i<bLen;i++)
				   bUii[i] = ReFrame[4+Ebv_flg+i];
			   	
			   bErrorCode[0] = (byte)0xFF;
			   
		      return true;
		   }
		   else if(ReFrame[2] == SeFrame[2+Ebv_flg] && (ReFrame[3+Ebv_flg]&0x81) == 0x81)
		   {
			   bErrorCode[0] = ReFrame[4+Ebv_flg];
			  return false;
		   }
		   else
		   {
			   bErrorCode[0] = (byte)0xFF;
			  
		  	  return false;
		   }
		   
		  }
		  else
		  {
			  bErrorCode[0] = (byte)0xFF;
			  
		  	  return false;
		  }
		 }
		 else
		 {
			 bErrorCode[0] = (byte)0xFF;
			 
			 return false;
		 }
		
    }
	
	/**
	 * Sends a lock request without a UII: the password and three bLockData bytes. The length is
	 * fixed at 11 with CRC or 9 without, and the answering tag's PC+EPC comes back.
	 */
	public static boolean UhfLockMemFromSingleTag(byte[] bAccessPwd,byte[] bLockData,
	                                   byte[] bUii, byte[] bErrorCode, byte flagCrc)
	// Function:C1G2标签的锁定和解锁
	{
		 int selen=0;
		 byte Ebv_flg;
		 byte[] SeFrame=new byte[1024];                                       //发送缓冲区
		 byte[] ReFrame=new byte[1024];                                       //接收缓冲区
		 byte[]  CrcOutput=new byte[2];
		 byte[]   CrcInput;
		 int[]datalen=new int[1];

		 SeFrame[0] = ModuleCommand.Frame.SE_SOF;                  //帧头
		 SeFrame[3] = bAccessPwd[0];           //【访问密码高字节】
		 SeFrame[4] = bAccessPwd[1];           //【访问密码低字节】
		 SeFrame[5] = bAccessPwd[2];           //【C1G2访问密码高字节】
		 SeFrame[6] = bAccessPwd[3];           //【C1G2访问密码低字节】
		 SeFrame[7]= bLockData[0];
		 SeFrame[8]= bLockData[1];
		 SeFrame[9]= bLockData[2];
		  if((flagCrc & 0x01) == 1)
		  {
		  SeFrame[1] = 11;
		  SeFrame[2] = (byte)0xA3;
		  CrcInput = new byte[9]; 
		  for(int i=0;i<9;i++)
		  {
		   CrcInput[i] = SeFrame[i+1];
		  }
		  CrcOutput = comm.CRC16Calculation(CrcInput);
		  SeFrame[10] = CrcOutput[0];
		  SeFrame[11] = CrcOutput[1];
		  SeFrame[12] = ModuleCommand.Frame.SE_EOF;
		  selen = 13;
		  }
		  else
		  {
		  SeFrame[1] = 9;
		  SeFrame[2] = ModuleCommand.Command.RLM_SINGLE_LOCK_MEM;
		  SeFrame[10] = ModuleCommand.Frame.SE_EOF;
		  selen = 11;
		  }
		 
		 if(comm.SendCommand(SeFrame,selen))                     //发送命令
		 {
			 // selen is 13 or 11 here, so Ebv_flg is always 0.
			 if(selen-2>0x7F)
				  Ebv_flg = 1;
			    else 
			     Ebv_flg = 0;
		  if(comm.ReceiveCommand(ReFrame,datalen,ModuleCommand.WaitTime.WAITTIME_LONG))      //接收数据
		  {
		   if(ReFrame[2] == SeFrame[2+Ebv_flg] && (ReFrame[3+Ebv_flg]&0x80) == 0)    //判断地址和CMD标记
		   {
		    byte bLenUii=(byte)((( (ReFrame[4+Ebv_flg] & 0x00ff ) >>3) +1)*2);
		    for(int i=0;i<bLenUii;i++)
		     bUii[i] = ReFrame[4+Ebv_flg+i];
		    	
				bErrorCode[0] = (byte)0xFF;
		   return true;
		   }
		   else if(ReFrame[2] == SeFrame[2+Ebv_flg] && (ReFrame[3+Ebv_flg]&0x81) == 0x81)
		   {
				bErrorCode[0] = ReFrame[4+Ebv_flg];
		   return false;
		   }
		   else
		   {
				bErrorCode[0] = (byte)0xFF;
		   return false;
		   }
		  }
		  else
		  {
				bErrorCode[0] = (byte)0xFF;
		   return false;
		  }
		 }
		 else
		 {
			 bErrorCode[0] = (byte)0xFF;
		  return false;
			 
		 }
		  
		 }
	
	/**
	 * Sends a kill request without a UII; only the four password bytes follow the command, giving
	 * length 8 with CRC or 6 without.
	 */
	public static boolean UhfKillSingleTag(byte[] bKillPwd,byte[] bUii, byte[] bErrorCode, byte flagCrc)
   // Function:销毁单个标签
	{
		 int selen=0;
		 byte Ebv_flg;
		 byte[] SeFrame=new byte[1024];                                       //发送缓冲区
		 byte[] ReFrame=new byte[1024];                                       //接收缓冲区
		 byte[]  CrcOutput=new byte[2];
		 byte[]   CrcInput;
		 int[]datalen=new int[1];

		 SeFrame[0] = ModuleCommand.Frame.SE_SOF;                  //帧头
		 SeFrame[3] = bKillPwd[0];           //【销毁密码第1字节】
		 SeFrame[4] = bKillPwd[1];           //【销毁密码第2字节】
		 SeFrame[5] = bKillPwd[2];           //【销毁密码第3字节】
		 SeFrame[6] = bKillPwd[3];           //【销毁密码第4字节】
		 if((flagCrc & 0x01) == 1)
		 {
		  SeFrame[1] = 8;
		  SeFrame[2] = (byte)0xA4;
		  CrcInput = new byte[6]; 
		  for(int i=0;i<6;i++)
		  {
		   CrcInput[i] = SeFrame[i+1];
		  }
		  CrcOutput = comm.CRC16Calculation(CrcInput);
		  SeFrame[7] = CrcOutput[0];
		  SeFrame[8] = CrcOutput[1];
		  SeFrame[9] = ModuleCommand.Frame.SE_EOF;
		  selen = 10;
		 }
		 else
		 {
		  SeFrame[1] = 6;
		  SeFrame[2] = ModuleCommand.Command.RLM_SINGLE_KILL_TAG;
		  SeFrame[7] = ModuleCommand.Frame.SE_EOF;   
		  selen = 8;
		 }
		 
                                 
		 if(comm.SendCommand(SeFrame,selen))                //发送命令
		 {
			 // selen is 10 or 8, so Ebv_flg is always 0 and the offsets stay fixed.
			 if(selen-2>0x7F)
				  Ebv_flg = 1;
			    else 
			     Ebv_flg = 0;
		  if(comm.ReceiveCommand(ReFrame,datalen,ModuleCommand.WaitTime.WAITTIME_LONG))      //接收数据
		  {
		   if(ReFrame[2] == SeFrame[2+Ebv_flg] && (ReFrame[3+Ebv_flg]&0x80) == 0)    //判断地址和CMD标记
		   {
		    // On success the reply still carries the tag's PC+EPC, which is copied into bUii
		    // without a separate length output.
		    byte bLenUii=(byte)((( (ReFrame[4+Ebv_flg] & 0x00ff ) >>3) +1)*2);
			for(int i=0;i<bLenUii;i++)
				bUii[i] = ReFrame[4+Ebv_flg+i];
			bErrorCode[0] = (byte)0xFF;
		   return true;
		   }
		   else if(ReFrame[2] == SeFrame[2+Ebv_flg] && (ReFrame[3+Ebv_flg]&0x81) == 0x81)
		   {
			   bErrorCode[0] = ReFrame[4+Ebv_flg];
		   
		   return false;
		   }
		   else
		   {
			   bErrorCode[0] = (byte)0xFF;
		   
		   return false;
		   }
		   
		  }
		  else
		  {
		   bErrorCode[0] = (byte)0xFF;
		   
		   return false;
		  }
		 }
		 else
		 {
		  bErrorCode[0] = (byte)0xFF;
		  
		  return false;
			 
		 }
		
    }


    // UHF block
	
	/**
	 * Usage: Writer can use this command to write data to one tag.<br>
	 * If the RF module detects more than 1 tag then the operation will failed.<br>
	 * The supported tag only for EPC C1 G2.<br>
	 * The operation can set the AccessPwd if required for tag has.They can be overwrite by 0x00 for EPC G2 Tag.<br>
	 * The operation can set the maximum of 16 words<br>
	 * @param bAccessPwd:4 byte Access password{AccessPwd1;AccessPwd2;AccessPwd3;AccessPwd4}.MSB-LSB.<br> 
	 * @param bBank: RFU(0x00);Password(0x01);EPC(0x02),TID(0x03),USER(0x04) 
	 * @param bPtr: is a two bytes WordPtr{MSB,LSB}<br>
	 * @param bCnt: 0x01 ~ 0x10 words 
	 * @param bWriteData: Here WriteData must be always even number of bytes length
	 * @param bUii: MSB-LSB {HeaderByte,EPC-1,EPC-2,EPC...,EPC-12}
	 * @param bLenUii: the number of bytes in field bUii (set on success only).
	 * @param bStatus: 0x00 on success, 0x81 or 0x82 as replied by the module, 0x80 on any other reply
	 * @param bErrorCode: It is a response from tag side
	 * @param bWriteLen: write length replied by the module on error, otherwise 0
	 * @param flagCrc: 1 CRC16-on
	 * CRC16 is calculated from FrameLen to the last byte of the body
	 * @return true if the write succeeded
    */
	public static boolean UhfBlockWriteDataToSingleTag(byte[] bAccessPwd,byte bBank,byte[] bPtr,byte bCnt,byte[] bWriteData,
			  				                           byte[] bUii,byte[] bLenUii,byte[] bStatus,byte[] bErrorCode,byte[] bWriteLen,byte flagCrc) {
		byte[] SeFrame = new byte[1024];	
		byte[] ReFrame = new byte[1024];
		int selen=0;		
		byte []CrcInput;
		byte []CrcOutput = new byte[2];	
		int []dataLen = new int[1];		
			
		SeFrame[0]=ModuleCommand.Frame.SE_SOF;
		//SeFrame[1]	//FrameLen
		//SeFrame[2]	//Command 0x25 or 0xA5
		SeFrame[3] = bAccessPwd[0];
	    SeFrame[4] = bAccessPwd[1];
	    SeFrame[5] = bAccessPwd[2];
	    SeFrame[6] = bAccessPwd[3];
	    SeFrame[7] = bBank;	     
	    SeFrame[8] = bPtr[0];	   
	    // Bit 7 of bPtr[0] selects the two-byte pointer form, which shifts the count and the data
	    // by one.
	    if((bPtr[0]&0x80) ==0) {
			SeFrame[9] = bCnt;		    
		    for (int i=0;i<bCnt*2;i++) {
		    	SeFrame[10+i]=bWriteData[i];
		    }	
		    if ((flagCrc & 0x01) == 0x01) {
		    	// For example, bCnt 16 gives length 0x0B + 32 = 43 and selen 45.
		    	SeFrame[1]=(byte)(0x0B+bCnt*2);
		    	SeFrame[2]=(byte)0xA5;
		    	CrcInput=new byte[9+bCnt*2];
		    	for (int i=0;i<9+bCnt*2;i++)
		    		CrcInput[i] = SeFrame[i+1];
				CrcOutput = comm.CRC16Calculation(CrcInput);
				SeFrame[10+bCnt*2] = CrcOutput[0];  //CRC-LSB
				SeFrame[11+bCnt*2] = CrcOutput[1];  //CRC-MSB		
				SeFrame[12+bCnt*2] = ModuleCommand.Frame.SE_EOF;	//EndByte
				selen = 13+bCnt*2;				
			}
		    else {
		    	SeFrame[1]=(byte)(0x09+bCnt*2);
			  	SeFrame[2]=ModuleCommand.Command.RLM_WRITE_MUTIL_DATA_SINGLE;
			  	SeFrame[10+bCnt*2]=ModuleCommand.Frame.SE_EOF;
			  	selen = 11+bCnt*2;
		    	}		    	
	    } 
	    else {
	    	SeFrame[9] = bPtr[1];
		    SeFrame[10] = bCnt;		    
			for (int i=0;i<bCnt*2;i++) {
			    SeFrame[11+i]=bWriteData[i];
			}		    		    
			if ((flagCrc & 0x01) == 0x01) {
			    	SeFrame[1]=(byte)(0x0C+bCnt*2);
			    	SeFrame[2]=(byte)0xA5;
			    	CrcInput=new byte[10+bCnt*2];
			    	for (int i=0;i<10+bCnt*2;i++)
			    		CrcInput[i] = SeFrame[i+1];
					CrcOutput = comm.CRC16Calculation(CrcInput);
					SeFrame[11+bCnt*2] = CrcOutput[0];  //CRC-LSB
					SeFrame[12+bCnt*2] = CrcOutput[1];  //CRC-MSB		
					SeFrame[13+bCnt*2] = ModuleCommand.Frame.SE_EOF;	//EndByte
					selen = 14+bCnt*2;				
			}
			else {
			    	SeFrame[1]=(byte)(0x0A+bCnt*2);
			  	SeFrame[2]=ModuleCommand.Command.RLM_WRITE_MUTIL_DATA_SINGLE;
			  	SeFrame[11+bCnt*2]=ModuleCommand.Frame.SE_EOF;
			  	selen = 12+bCnt*2;
			   	}
	        }
	    
	    // A send or receive failure leaves bStatus and bLenUii untouched; only bErrorCode and
	    // bWriteLen are reset.
	    if (comm.SendCommand(SeFrame,selen)==false)
	    {
	        bErrorCode[0] = (byte)0xFF;               
	        bWriteLen[0]=0x00;
	        return false;
	    }
	    if(comm.ReceiveCommand(ReFrame,dataLen,ModuleCommand.WaitTime.WAITTIME_LONG)==false)
	    {
	        bErrorCode[0] = (byte)0xFF;            
	        bWriteLen[0]=0x00;
	        return false;
	    }  	    
	    else if((ReFrame[2] ==SeFrame[2])&&((ReFrame[3] & 0x80)==0)) {	        
	        bErrorCode[0] = (byte)0xFF;
	        bStatus[0] = 0x00;
	        bWriteLen[0]=0x00;
	    	if ((flagCrc & 0x01) == 0x01){    		
	    		bLenUii[0] = (byte) (ReFrame[1]-5);// 2 status,2 need writed, 1 crc bytes
	    	    for(int k=0;k<bLenUii[0];k++)
	    	        bUii[k] = ReFrame[4+k];
	        }
	        else {
	        	bLenUii[0] = (byte) (ReFrame[1]-3);// 2 status,1 need writed bytes
	    	    for(int k=0;k<bLenUii[0];k++)
	    	   	    bUii[k] = ReFrame[4+k];
	        }   	      
	    	return true;
	    }
	    else if(((ReFrame[2] ==SeFrame[2])&&((ReFrame[3] & 0xFF)==0x81))) {	   	    
	        // Exact status 0x81: the tag error is at 4, the words written are at 5, and the tag's
	        // PC+EPC starts at 6. bLenUii is not set on this path.
	        bErrorCode[0] = ReFrame[4];   
	        bStatus[0] = (byte)0x81;
	        bWriteLen[0]=ReFrame[5];
	    	byte bLen = (byte) ((((ReFrame[6]&0xFF)>>3)+1)*2); 
	    	for(int k=0;k<bLen;k++)
	    		bUii[k] = ReFrame[6+k];
	    	return false;
	    }
	    else if(((ReFrame[2] ==SeFrame[2])&&((ReFrame[3] & 0xFF)==0x82))) {    
	    	// Exact status 0x82: there is no error code, the words written are at 4 and the PC+EPC
	    	// starts at 5. bLenUii is not set here either.
	    	bErrorCode[0] = (byte)0xFF;  
	    	bStatus[0] = (byte)0x82;
	    	bWriteLen[0]=ReFrame[4];   
	    	byte bLen = (byte) ((((ReFrame[5]&0xFF)>>3)+1)*2); 
	    	for(int k=0;k<bLen;k++)
	    	    bUii[k] = ReFrame[5+k];	    	    			
	    	return false;		        
		}	           
	    else {
			// Any other status byte, and any wrong echo, ends here.
			bErrorCode[0] = (byte)0xFF;  
			bStatus[0] = (byte)0x80;
			bWriteLen[0]=0;
		    return false;
		}	 
	}
	

	/**
	 * Usage: Use this command to start read multi-tags,this command will return immediately,
	 *        then use UhfGetDataFromMultiTag to get the data.<br>
	 * 
	 * @param: bAccessPwd: 4 bytes Access password{AccessPwd1;AccessPwd2;AccessPwd3;AccessPwd4}
	 * @param: bBank: RFU(0x00);Password(0x01);EPC(0x02),TID(0x03),USER(0x04)
	 * @param: bPtr: if((bPtr[0]&0x80) !=0) { [1] is low byte} else[0] is a byte //WordPtr{MSB,LSB}<br>
	 * @param: bCnt: 0x00 means read as many data as possible in one communication.<br>
	 * @param: bOption: refers to Options<br>
	 * @param: bPayLoad: refers to payload<br>
	 * @param: flagCrc: 1 CRC16-on
	 * 
	 * @return true if the module replies with status 0x01
	 */
	public static boolean UhfStartReadDataFromMultiTag(byte[] bAccessPwd,byte bBank,byte[] bPtr,byte bCnt,byte bOption,byte[] bPayLoad,byte flagCrc) {		
		byte[] SeFrame = new byte[1024];	
		byte[] ReFrame = new byte[1024];
		int selen=0;		
		byte []CrcInput;
		byte []CrcOutput = new byte[2];		
		int []dataLen = new int[1];

		// bPtr1_flg and bPtr2_flg are 0 or 1 and shift every later field. bPayLoadLen counts the
		// option byte plus the payload bytes, 3 or 6 before bPtr2_flg is added.
		byte bPtr1_flg=0;
		byte bPtr2_flg=0;
		byte bPayLoadLen=3; //3 or 6
			
		SeFrame[0]=ModuleCommand.Frame.SE_SOF;
		//SeFrame[1]	//FrameLen
		//SeFrame[2]	//Command 0x26 or 0xA6
		SeFrame[3] = bAccessPwd[0];
	    SeFrame[4] = bAccessPwd[1];
	    SeFrame[5] = bAccessPwd[2];
	    SeFrame[6] = bAccessPwd[3];
	    SeFrame[7] = bBank;	     
	    SeFrame[8] = bPtr[0];	 
	    // A set bit 7 on the first pointer byte adds bPtr[1] at offset 9 and moves count, option
	    // and payload one byte later.
	    if((bPtr[0]&0x80) ==0x80) {
			bPtr1_flg=1;
			SeFrame[9] = bPtr[1];
	    } 
	    
	    SeFrame[9+bPtr1_flg] = bCnt;	
	    SeFrame[10+bPtr1_flg]= bOption;	
	    // Option bit 0 clear sends two payload bytes. Bit 0 set sends five, plus a sixth when bit
	    // 7 of the second payload byte is set, and bPtr2_flg counts that extra byte.
	    if ((bOption&0x01) == 0x00) {
	    	SeFrame[11+bPtr1_flg]= bPayLoad[0];
	    	SeFrame[12+bPtr1_flg]= bPayLoad[1];	
	    } else {
	        bPayLoadLen=6;
	        SeFrame[11+bPtr1_flg]= bPayLoad[0];
	    	SeFrame[12+bPtr1_flg]= bPayLoad[1];	
	    	if((SeFrame[12+bPtr1_flg]&0x80) ==0x80)
				bPtr2_flg=1;	
	    	SeFrame[13+bPtr1_flg]= bPayLoad[2];
	    	SeFrame[14+bPtr1_flg]= bPayLoad[3];
	    	SeFrame[15+bPtr1_flg]= bPayLoad[4];	
	    	// With bPtr2_flg 0 this writes bPayLoad[4] to the same offset again; with 1 it places
	    	// bPayLoad[5] one byte further on.
	    	SeFrame[15+bPtr1_flg+bPtr2_flg]= bPayLoad[4+bPtr2_flg];				    		    		    		    	
	    }
				
		if ((flagCrc & 0x01) == 0x01) {
			// For example, a short pointer with option bit 0 clear gives length 0x0B + 3 = 14 and
			// selen 16. Option bit 0 set with the extra payload byte gives 0x0B + 6 + 1 = 18.
			SeFrame[1]=(byte)(0x0B+bPtr1_flg+bPayLoadLen+bPtr2_flg);
	    	SeFrame[2]=(byte)0xA6;	    	
		    CrcInput=new byte[9+bPtr1_flg+bPayLoadLen+bPtr2_flg];
		    	for (int i=0;i<9+bPtr1_flg+bPayLoadLen+bPtr2_flg;i++)
		    		CrcInput[i] = SeFrame[i+1];
			CrcOutput = comm.CRC16Calculation(CrcInput);
			SeFrame[10+bPtr1_flg+bPayLoadLen+bPtr2_flg] = CrcOutput[0]; //CRC-LSB
			SeFrame[11+bPtr1_flg+bPayLoadLen+bPtr2_flg] = CrcOutput[1]; //CRC-MSB		
			SeFrame[12+bPtr1_flg+bPayLoadLen+bPtr2_flg] = ModuleCommand.Frame.SE_EOF;	//EndByte
			selen = 13+bPtr1_flg+bPayLoadLen+bPtr2_flg;				
		}
	    else {
	    	SeFrame[1]=(byte)(0x09+bPtr1_flg+bPayLoadLen+bPtr2_flg);
		  	SeFrame[2]=ModuleCommand.Command.RLM_READ_DATA_ANTI_SINGLE;
		  	SeFrame[10+bPtr1_flg+bPayLoadLen+bPtr2_flg]=ModuleCommand.Frame.SE_EOF;
		  	selen = 11+bPtr1_flg+bPayLoadLen+bPtr2_flg;
	    	}	 
		 	    
	    if (comm.SendCommand(SeFrame,selen)==false)
	        return false;
	    
	    // Success needs the status to be exactly 0x01, not merely bit 7 clear, so a status of 0x00
	    // returns false.
	    if(comm.ReceiveCommand(ReFrame,dataLen,ModuleCommand.WaitTime.WAITTIME_SHORT)==false) 
	        return false;
	  	    
	    else if((ReFrame[2] ==SeFrame[2])&&(((ReFrame[3]&0xFF)==0x01))) {	   	    	   	      
	    	return true;
	    }
      
	    else          
		    return false;	 
	}
	

	/**
	 * Usage: Receives the next reply of a multi-tag read started with UhfStartReadDataFromMultiTag.<br>
	 * 
	 * @param: bStatus: 0x00 data from one memory bank, 0x01 data from two memory banks
	 * @param: bfDataLen, bfReadData: length and data of the first memory bank
	 * @param: bsDataLen, bsReadData: length and data of the second memory bank
	 * @param: bUii, bLenUii: UII of the tag and its length in bytes
	 * 
	 * @return true if a read-multi-tag reply was received
	 */
	public static boolean UhfGetDataFromMultiTag(byte[] bStatus,byte[] bfDataLen,byte[] bfReadData,byte[] bsDataLen,byte[] bsReadData,byte[] bUii,byte[] bLenUii) {				
		// Sends nothing and waits WAITTIME_SHORT for one frame, so each call consumes exactly one
		// reply from the shared port.
		byte[] ReFrame = new byte[1024];
		int []dataLen = new int[1];		
		byte EBV_flg=0; 
		
		if (comm.ReceiveCommand(ReFrame,dataLen,ModuleCommand.WaitTime.WAITTIME_SHORT)) {
	        if((ReFrame[1]&0x80)==0x80) {//EBV format
	        	EBV_flg=1;
	        } 
	        // Masking bit 7 lets the command byte match in both the CRC and the plain form; any
	        // other frame returns false.
	        if((ReFrame[2+EBV_flg]&0x7F)!=0x26) {
		       return false;
		    } else {
		    	// Only statuses 0x00 and 0x01 fill the outputs, but the method returns true for
		    	// any frame whose command byte matches.
		    	if((ReFrame[3+EBV_flg]&0xFF)==0x00 || (ReFrame[3+EBV_flg]&0xFF)==0x01) {
		    	    bStatus[0]=	ReFrame[3+EBV_flg];
		    	    // The first bank's 16-bit big-endian length is split back into bfDataLen's two
		    	    // bytes, and its data follows from offset 6 + EBV_flg.
		    	    int bData1_Len = (((ReFrame[4+EBV_flg]&0xFF)<<8)+(ReFrame[5+EBV_flg]&0xFF));
		    	    bfDataLen[0] = (byte) (bData1_Len>>8);
		    	    bfDataLen[1] = (byte) bData1_Len;
		    	    for(int k=0;k<bData1_Len;k++)
		    	        bfReadData[k] = ReFrame[6+EBV_flg+k];		    
		    	    int bData2_Len;
		    	    // Status 0x01 adds a second bank: its own two-byte length right after the
		    	    // first data, then its data. bData2_Len += 2 folds those length bytes in so
		    	    // the UII offset skips them; lengths 4 and 6 put the PC byte at 18 + EBV_flg.
		    	    if((ReFrame[3+EBV_flg]&0xFF)==0x01) {
		    	    	bData2_Len = (((ReFrame[6+EBV_flg+bData1_Len]&0xFF)<<8)+(ReFrame[7+EBV_flg+bData1_Len]&0xFF));
		    	        for(int k=0;k<bData2_Len;k++)
		    	            bsReadData[k] = ReFrame[8+EBV_flg+bData1_Len+k];
		    	        bsDataLen[0] = ReFrame[6+EBV_flg+bData1_Len];
		    	        bsDataLen[1] = ReFrame[7+EBV_flg+bData1_Len];
		    	        bData2_Len += 2;
		    	    }
		    	    else
		    	    	bData2_Len =0;
		    	    bLenUii[0] = (byte) ((((ReFrame[6+EBV_flg+bData1_Len+bData2_Len]&0xFF)>>3)+1)*2); 
		    	    for(int k=0;k<bLenUii[0];k++)
		    	        bUii[k] = ReFrame[6+EBV_flg+bData1_Len+bData2_Len+k];
		    	}
		        return true; 
		    }
	        
		} 
		else {
			return false;
		}    
	}
		
	/**
	 * Reads RLEN bytes of module registers starting at RADD, and both are sent as 16-bit
	 * big-endian values. NV_len predicts whether the reply's length field takes two bytes, so the
	 * echo, status and data offsets can be shifted.
	 */
	public static boolean UhfGetRegister(int RADD,int RLEN,  byte[] bStatus,byte[] bReg,byte flagCrc) {
				
		byte[] SeFrame = new byte[1024];	
		byte[] ReFrame = new byte[1024];
		int selen=0;		
		byte []CrcInput;
		byte []CrcOutput = new byte[2];	
		int []dataLen = new int[1];
		int EBV_value;
		byte NV_len;
			
		SeFrame[0]=ModuleCommand.Frame.SE_SOF;
		//SeFrame[1]
		//SeFrame[2]	//Command 0x30 or 0xB0
		SeFrame[3] = (byte)(RADD>>8);
		SeFrame[4] = (byte)(RADD&0xFF);
	    SeFrame[5] = (byte)(RLEN>>8);
	    SeFrame[6] = (byte)(RLEN&0xFF);
	    if ((flagCrc & 0x01) == 0x01) {
	    	SeFrame[1] = 0x08;
	    	SeFrame[2] = (byte)0xB0;
	    	CrcInput=new byte[6];
	    	for (int i=0;i<6;i++)
	    		CrcInput[i] = SeFrame[i+1];
			CrcOutput = comm.CRC16Calculation(CrcInput);
			SeFrame[7] = CrcOutput[0]; //CRC-LSB
			SeFrame[8] = CrcOutput[1]; //CRC-MSB		
			SeFrame[9] = ModuleCommand.Frame.SE_EOF;	//EndByte
			selen = 10;	
			// This is the expected reply length: length, command and status bytes, RLEN data bytes
			// and two CRC bytes. RLEN 10 gives 15, and a value above 127 means the reply uses a
			// two-byte length.
			EBV_value=5+RLEN;
	    }	else {
	      	SeFrame[1] = 0x06;
		  	SeFrame[2] = ModuleCommand.Command.RLM_READ_REG;
		  	SeFrame[7] = ModuleCommand.Frame.SE_EOF;
		  	selen = 8;
		  	EBV_value=3+RLEN;
		}

	    // A zero RLEN has already been sent as 0 in the frame. Only the local copy becomes 512 −
	    // RADD, so RADD 0x0100 gives 256 bytes, and the reply is read as having a two-byte length.
	    if ((RLEN==0x00)) {	    	
	    	RLEN=512-RADD;
	    	NV_len=1;
	    }
	    else if (EBV_value>127) {NV_len=1;}
	    else NV_len=0;
	    
	    if (comm.SendCommand(SeFrame,selen)==false)
	    {
	      bStatus[0] = (byte)0xFF;               	      
	      return false;
	    }
		  
	    if(comm.ReceiveCommand(ReFrame,dataLen,ModuleCommand.WaitTime.WAITTIME_SHORT)==false)
	    {
	      bStatus[0] = (byte)0xFF;
	      return false;        
	    }    
		else if((ReFrame[2+NV_len] ==SeFrame[2])&&((ReFrame[3+NV_len]&0xFF)==0x00)) {   
		    // bReg must hold RLEN bytes, and bStatus becomes the 0x00 status.
		    for (int i=0;i<RLEN;i++) bReg[i]=ReFrame[4+NV_len+i];	    	
		    bStatus[0] = ReFrame[3+NV_len];
			return true;	 
		}
		else if((ReFrame[2+NV_len] ==SeFrame[2])&&((ReFrame[3+NV_len]&0xFF)!=0x00)) {
		    // On a matching echo with a nonzero status, that status is returned as reported and no
		    // data is copied.
		    bStatus[0] = ReFrame[3+NV_len];   
			return false;
		}    	               
		else {		    
	    	bStatus[0] = (byte)0xFF;
			return false;
		}
	}

		
	/**
	 * Writes RLEN bytes from bRegData to the module registers at RADD. EBV_value is the frame
	 * length before any two-byte encoding, and NV_len shifts every field after the length.
	 */
	public static boolean UhfSetRegister(int RADD,int RLEN,byte[] bRegData,  byte[] bStatus,byte flagCrc) {			
		byte[] SeFrame = new byte[1024];	
		byte[] ReFrame = new byte[1024];
		int selen=0;		
		byte []CrcInput;
		byte []CrcOutput = new byte[2];	
		int []dataLen = new int[1];
		int EBV_value;
		byte NV_len;			
		SeFrame[0]=ModuleCommand.Frame.SE_SOF;
		//SeFrame[1]
		//SeFrame[2]	//Command 0x31 or 0xB1
		if ((flagCrc & 0x01) == 0x01) {
			// 8 + RLEN counts the length byte, the command, two address bytes, two length bytes,
			// RLEN data bytes and two CRC bytes.
			EBV_value = 8+RLEN;
			if (EBV_value>127) {
				// Above 127 the length takes two bytes: a high byte with bit 7 set, then the low
				// seven bits of the count with both length bytes. NV_len then moves every later
				// field. For example, RLEN 130 gives 138, and 139 is sent as 0x81 0x0B.
				SeFrame[1] = (byte) (0x80 |(EBV_value+1>>7));
				SeFrame[2] = (byte) (0x7F & (EBV_value+1));
				NV_len = 1;
			}
			else {
				SeFrame[1] = (byte) EBV_value;
				NV_len = 0;
			}  
		   	SeFrame[2+NV_len] = (byte)0xB1;
			SeFrame[3+NV_len] = (byte)(RADD>>8);
			SeFrame[4+NV_len] = (byte)RADD;
			SeFrame[5+NV_len] = (byte)(RLEN>>8);
			SeFrame[6+NV_len] = (byte)RLEN; 
			for(int k=0;k<RLEN;k++)
				SeFrame[7+NV_len+k] = bRegData[k];
	    	// The CRC covers the first length byte through the last data byte, EBV_value + NV_len
	    	// − 2 bytes. The CRC, end byte and selen follow directly after.
	    	CrcInput=new byte[EBV_value+NV_len-2];
	    	for (int i=0;i<EBV_value+NV_len-2;i++)
	    		CrcInput[i] = SeFrame[i+1];
			CrcOutput = comm.CRC16Calculation(CrcInput);
			SeFrame[EBV_value+NV_len-1] = CrcOutput[0]; //CRC-LSB			
			SeFrame[EBV_value+NV_len] = CrcOutput[1]; //CRC-MSB
	    	SeFrame[EBV_value+NV_len+1] = ModuleCommand.Frame.SE_EOF;	//EndByte
	    	selen = EBV_value+NV_len+2;	
		}
	    else {
	        // The plain form uses 6 + RLEN with the same two-byte rule, and the end byte follows
	        // the data directly.
	        EBV_value=6+RLEN;
	     	if (EBV_value>127) {
	     		SeFrame[1] = (byte) (0x80 |(EBV_value+1>>7));
	     		SeFrame[2] = (byte) (0x7F & (EBV_value+1));
	     		NV_len = 1;
	     	}
	 		else {
	 			SeFrame[1] = (byte) EBV_value;
	 			NV_len = 0;
	 		}
	     	SeFrame[2+NV_len] = ModuleCommand.Command.RLM_WRITE_REG;
	     	SeFrame[3+NV_len] = (byte)(RADD>>8);
	     	SeFrame[4+NV_len] = (byte)RADD;
	    	SeFrame[5+NV_len] = (byte)(RLEN>>8);
	    	SeFrame[6+NV_len] = (byte)RLEN; 
	    	for(int k=0;k<RLEN;k++)
	    		SeFrame[7+NV_len+k] = bRegData[k];
	    	SeFrame[EBV_value+NV_len+1] = ModuleCommand.Frame.SE_EOF;			  	
	    	selen = EBV_value+NV_len+2;
		}
		
	    if (comm.SendCommand(SeFrame,selen)==false)
		    return false;
			  
		if(comm.ReceiveCommand(ReFrame,dataLen,ModuleCommand.WaitTime.WAITTIME_SHORT)==false)
		    return false;        
		    
		else if (((ReFrame[2] ==SeFrame[2+NV_len])&&(ReFrame[3]&0xFF)==0x00)){    
		    // The reply is read at fixed offsets 2 and 3, so it is treated as having a one-byte
		    // length whatever form the request used.
		    bStatus[0] = 0x00;
		    return true;		        
		}
		else if (((ReFrame[2] ==SeFrame[2+NV_len])&&(ReFrame[3]&0xFF)!=0x00)) {
	    	// A nonzero status with a matching echo is returned as is. Replies with any other
	    	// command byte leave bStatus untouched.
	    	bStatus[0] = ReFrame[3];
		    return false;    			        
		}	                
		else {		    
		    return false;
		}	   
	}		
	
	/**
	 * Sends a command with no fields. Success means the echo plus a status of exactly 0x00, and no
	 * status value is returned to the caller.
	 */
	public static boolean UhfResetRegister(byte flagCrc) {			
		byte[] SeFrame = new byte[1024];	
		byte[] ReFrame = new byte[1024];
		int selen=0;		
		byte []CrcInput;
		byte []CrcOutput = new byte[2];	
		int []dataLen = new int[1];

		SeFrame[0]=ModuleCommand.Frame.SE_SOF;
		//SeFrame[1]
		//SeFrame[2]	//Command 0x32 or 0xB2
		if ((flagCrc & 0x01) == 0x01) {
			SeFrame[1] = 0x04;
	    	SeFrame[2] = (byte)0xB2;	    	
		    CrcInput=new byte[2];
		    	for (int i=0;i<2;i++)
		    		CrcInput[i] = SeFrame[i+1];
			CrcOutput = comm.CRC16Calculation(CrcInput);
			SeFrame[3] = CrcOutput[0]; //CRC-LSB
			SeFrame[4] = CrcOutput[1]; //CRC-MSB		
			SeFrame[5] = ModuleCommand.Frame.SE_EOF;	//EndByte
			selen = 6;	
		}
	    else {
	      	SeFrame[1] = 0x02;
		  	SeFrame[2] = ModuleCommand.Command.RLM_RESET_REG;
		  	SeFrame[3] = ModuleCommand.Frame.SE_EOF;
		  	selen = 4;
		}

	    if (comm.SendCommand(SeFrame,selen)==false)
		    return false;
			  
		if(comm.ReceiveCommand(ReFrame,dataLen,ModuleCommand.WaitTime.WAITTIME_SHORT)==false)
		    return false;        
		    		
		else if (((ReFrame[2] ==SeFrame[2])&&(ReFrame[3]&0xFF)==0x00)) {    
		    return true;		        
		}
		else if (((ReFrame[2] ==SeFrame[2])&&(ReFrame[3]&0xFF)!=0x00)) { 
		    return false;     			
		}	                
		else {   	    	
			return false;    	
		}	   
	}
	
	
	/**
	 * Same shape as UhfResetRegister with its own command byte; the reply status only decides
	 * between true and false.
	 */
	public static boolean UhfSaveRegister(byte flagCrc) {			
		byte[] SeFrame = new byte[1024];	
		byte[] ReFrame = new byte[1024];
		int selen=0;		
		byte []CrcInput;
		byte []CrcOutput = new byte[2];	
		int []dataLen = new int[1];

		SeFrame[0]=ModuleCommand.Frame.SE_SOF;		
		//SeFrame[1]
		//SeFrame[2]	//Command 0x33 or 0xB3
		if ((flagCrc & 0x01) == 0x01) {
			SeFrame[1] = 0x04;
	    	SeFrame[2] = (byte)0xB3;	    	
		    CrcInput=new byte[2];
		    	for (int i=0;i<2;i++)
		    		CrcInput[i] = SeFrame[i+1];
			CrcOutput = comm.CRC16Calculation(CrcInput);
			SeFrame[3] = CrcOutput[0]; //CRC-LSB
			SeFrame[4] = CrcOutput[1]; //CRC-MSB		
			SeFrame[5] = ModuleCommand.Frame.SE_EOF;	//EndByte
			selen = 6;	
		}
	    else {
	      	SeFrame[1] = 0x02;
		  	SeFrame[2] = ModuleCommand.Command.RLM_SAVE_REG;
		  	SeFrame[3] = ModuleCommand.Frame.SE_EOF;
		  	selen = 4;		  			  
		}

	    if (comm.SendCommand(SeFrame,selen)==false)
		    return false;
			  
		if(comm.ReceiveCommand(ReFrame,dataLen,ModuleCommand.WaitTime.WAITTIME_SHORT)==false)
		    return false;        
		    	
		else if (((ReFrame[2] ==SeFrame[2])&&(ReFrame[3]&0xFF)==0x00)) {    
		    return true;		        
		}
		else if (((ReFrame[2] ==SeFrame[2])&&(ReFrame[3]&0xFF)!=0x00)) {
			return false;     			
		}	                
		else {		    
		    return false;		
		}
	}

	
	/**
	 * Sends one filter record, pSrecord[0], field by field. NV_len first holds the pointer
	 * extension and then grows by the mask byte count, giving the total of variable-length bytes.
	 */
	public static boolean UhfAddFilter(ModuleCommand.Srecord[] pSrecord,byte[] bStatus,byte flagCrc) {			
		byte[] SeFrame = new byte[1024];	
		byte[] ReFrame = new byte[1024];
		int selen=0;		
		byte []CrcInput;
		byte []CrcOutput = new byte[2];	
		int []dataLen = new int[1];
		byte NV_len=0;

		SeFrame[0]=ModuleCommand.Frame.SE_SOF;		
		//SeFrame[1]
		//SeFrame[2]	//Command 0x38 or 0xB8
		SeFrame[3] = pSrecord[0].Sindex;
	    SeFrame[4] = pSrecord[0].Slen;
	    SeFrame[5] = pSrecord[0].Target;
	    SeFrame[6] = pSrecord[0].Action;
	    SeFrame[7] = pSrecord[0].Bank;
	    SeFrame[8] = pSrecord[0].Ptr[0]; //PTR_MSB
	    // Bit 7 of the first pointer byte adds Ptr[1] as a second pointer byte and sets NV_len to
	    // 1.
	    if ((SeFrame[8]&0x80)==0x80) {
	    	SeFrame[9] = pSrecord[0].Ptr[1]; //PTR_LSB
	    	NV_len = 1;
	    }
	    SeFrame[9+NV_len] = pSrecord[0].Len;
	    // Len is a bit count: Len / 8 whole mask bytes plus one more for any remainder. Len 20
	    // therefore sends 3 mask bytes.
	    int MASK_len_I = (SeFrame[9+NV_len] & 0xFF)/8;
	    int MASK_len_D = (SeFrame[9+NV_len] & 0xFF)%8;
	    int i;
	    for (i=0;i<MASK_len_I;i++)
	    	SeFrame[10+NV_len+i]=pSrecord[0].Mask[i];     	
	    NV_len=(byte)(NV_len+i);
	    if (MASK_len_D!=0x00) {
	    	SeFrame[10+NV_len]=pSrecord[0].Mask[i];
	    	NV_len++;
	    }
	    // Trancate goes right after the mask; with a one-byte pointer and Len 20 it sits at offset
	    // 13.
	    SeFrame[10+NV_len]=pSrecord[0].Trancate;	   
	    
		if ((flagCrc & 0x01) == 0x01) {
			// The length is 0x0C + NV_len; for the example above that is 15, with 13 CRC-input
			// bytes and selen 17.
			SeFrame[1]=(byte)(0x0C+NV_len);			
	    	SeFrame[2]=(byte)0xB8;	    	
		    CrcInput=new byte[10+NV_len];
		    	for (i=0;i<10+NV_len;i++)
		    		CrcInput[i] = SeFrame[i+1];
			CrcOutput = comm.CRC16Calculation(CrcInput);
			SeFrame[11+NV_len] = CrcOutput[0]; //CRC-LSB
			SeFrame[12+NV_len] = CrcOutput[1]; //CRC-MSB		
			SeFrame[13+NV_len] = ModuleCommand.Frame.SE_EOF;	//EndByte
			selen = 14+NV_len;			
		}
	    else {
	      	SeFrame[1]=(byte)(0x0A+NV_len);			  			  	
	      	SeFrame[2]=ModuleCommand.Command.RLM_ADD_SELECT;
	      	SeFrame[11+NV_len]=ModuleCommand.Frame.SE_EOF;	
	      	selen = 12+NV_len;			  
		}

	    if (comm.SendCommand(SeFrame,selen)==false)
	    {
	    	bStatus[0] = (byte)0xFF;
		    return false;
	    }
			  
		if(comm.ReceiveCommand(ReFrame,dataLen,ModuleCommand.WaitTime.WAITTIME_SHORT)==false)
		{
			bStatus[0] = (byte)0xFF;
		    return false;        
		}
		    	
		else if (((ReFrame[2] ==SeFrame[2])&&(ReFrame[3]&0xFF)==0x00)) {  
			bStatus[0] = 0x00;
		    return true;		        
		}
		else {
			// Any received reply other than a 0x00 echo, even one with a different command byte,
			// reports its byte 3 as bStatus.
			bStatus[0] = ReFrame[3]; 
		    return false;     				   
		}
	}


	/**
	 * Deletes the filter at bSindex. bStatus is 0 on success, the reply's status byte on a
	 * rejected reply, and 0xFF when the send or receive fails.
	 */
	public static boolean UhfDeleteFilterByIndex(byte bSindex, byte[] bStatus,
			byte flagCrc) {
		byte[] SeFrame = new byte[1024];
		byte[] ReFrame = new byte[1024];
		int selen = 0;
		byte[] CrcInput;
		byte[] CrcOutput = new byte[2];
		int[] dataLen = new int[1];

		SeFrame[0] = ModuleCommand.Frame.SE_SOF;
		SeFrame[3] = bSindex;
		if ((flagCrc & 0x01) == 1) {

			SeFrame[1] = 0x05;
			SeFrame[2] = (byte) 0xB9;
			CrcInput = new byte[3];
			CrcInput[0] = SeFrame[1];
			CrcInput[1] = SeFrame[2];
			CrcInput[2] = SeFrame[3];
			CrcOutput = comm.CRC16Calculation(CrcInput);
			SeFrame[4] = CrcOutput[0];
			SeFrame[5] = CrcOutput[1];
			SeFrame[6] = ModuleCommand.Frame.SE_EOF;
			selen = 7;
		} else {
			SeFrame[1] = 0x03;
			SeFrame[2] = ModuleCommand.Command.RLM_DELETE_SELECT;
			SeFrame[4] = ModuleCommand.Frame.SE_EOF;
			selen = 5;
		}

		if (comm.SendCommand(SeFrame, selen)) {
			if (comm.ReceiveCommand(ReFrame, dataLen, ModuleCommand.WaitTime.WAITTIME_SHORT)) {
				if ((ReFrame[2] == SeFrame[2])
						&& ((ReFrame[3] & 0xFF) == 0x00)) {
					bStatus[0] = 0;
					return true;
				} else {
					bStatus[0] = ReFrame[3];
					return false;
				}
			}
		}
		bStatus[0] = (byte) 0xFF;
		return false;
	}

	/**
	 * Sends bSindex and bSnum as the two parameter bytes. In the CRC form the command 0xBA, masked
	 * with 0x7E, gives the 0x3A that UhfReadFilterByIndex accepts.
	 */
	public static boolean UhfStartGetFilterByIndex(byte bSindex, byte bSnum,
			byte[] bStatus, byte flagCrc) {
		byte[] SeFrame = new byte[1024];
		byte[] ReFrame = new byte[1024];
		int selen = 0;
		byte[] CrcInput;
		byte[] CrcOutput = new byte[2];
		int[] dataLen = new int[1];

		SeFrame[0] = ModuleCommand.Frame.SE_SOF;
		SeFrame[3] = bSindex;
		SeFrame[4] = bSnum;
		if ((flagCrc & 0x01) == 1) {

			SeFrame[1] = 0x06;
			SeFrame[2] = (byte) 0xBA;
			CrcInput = new byte[4];
			for (int i = 0; i < 4; i++) {
				CrcInput[i] = SeFrame[i + 1];
			}
			CrcOutput = comm.CRC16Calculation(CrcInput);
			SeFrame[5] = CrcOutput[0];
			SeFrame[6] = CrcOutput[1];
			SeFrame[7] = ModuleCommand.Frame.SE_EOF;
			selen = 8;
		} else {
			SeFrame[1] = 0x04;
			SeFrame[2] = ModuleCommand.Command.RLM_GET_SELECT;
			SeFrame[5] = ModuleCommand.Frame.SE_EOF;
			selen = 6;
		}

		if (comm.SendCommand(SeFrame, selen)) {
			if (comm.ReceiveCommand(ReFrame, dataLen, ModuleCommand.WaitTime.WAITTIME_SHORT)) {
				if ((ReFrame[2] == SeFrame[2])
						&& ((ReFrame[3] & 0xFF) == 0x01)) {
					bStatus[0] = ReFrame[3];
					return true;
				} else {
					bStatus[0] = ReFrame[3];
					return false;
				}
			}
		}
		bStatus[0] = (byte) 0xFF;
		return false;
	}

	/**
	 * Receive only: decodes one filter record reply into pSrecord[0], replacing its Mask and Ptr
	 * arrays with new ones.
	 */
	public static boolean UhfReadFilterByIndex(byte[] bStatus,
			ModuleCommand.Srecord[] pSrecord) {

		byte[] ReFrame = new byte[1024];
		int[] dataLen = new int[1];
		byte NV_len = 0;
		int MASK_len_I = 0;
		int MASK_len_D = 0;
		byte temp = 0;
		
		if (comm.ReceiveCommand(ReFrame, dataLen, ModuleCommand.WaitTime.WAITTIME_SHORT)) {
			// Accepts a command byte whose bits other than 0 and 7 equal 0x3A, a status of 0 or 1,
			// and a length byte above 8.
			if (((ReFrame[2] & 0x7E) == 0x3A)
					&& (((ReFrame[3] & 0xFF) == 0)
							|| ((ReFrame[3] & 0xFF) == 1))
					&& (ReFrame[1] > 8)) {

				// 32 mask bytes cover the largest Len a byte can hold: 255 bits is 31 whole bytes
				// plus one partial byte.
				pSrecord[0].Mask = new byte[32];
				pSrecord[0].Ptr = new byte[2];
				pSrecord[0].Sindex = ReFrame[4];
				pSrecord[0].Slen = ReFrame[5];
				pSrecord[0].Target = ReFrame[6];
				pSrecord[0].Action = ReFrame[7];
				pSrecord[0].Bank = ReFrame[8];
				pSrecord[0].Ptr[0] = ReFrame[9];
				// Pointer is EBV-coded: a set high bit means a second byte follows
				if ((ReFrame[9] & 0x80) == 0x80) {
					pSrecord[0].Ptr[1] = ReFrame[10];
					NV_len = 1;
				} else {
					NV_len = 0;
				}
				pSrecord[0].Len = ReFrame[10 + NV_len];
				// This uses the same whole-byte plus partial-byte split as UhfAddFilter, so the
				// mask is laid out the same way in both directions.
				MASK_len_I = (ReFrame[10 + NV_len] & 0xFF) / 8;
				if ((ReFrame[10 + NV_len] & 0xFF) % 8 != 0) {
					MASK_len_D = 1;
				} else {
					MASK_len_D = 0;
				}

				int i = 0;
				for (i = 0; i < MASK_len_I; i++) {
					// Logs the index, the incoming byte and the slot's current content before the
					// slot is assigned.
					LogHelper.v("NV_len:"+NV_len+" i:"+i);
					LogHelper.v("ReFrame: "+ReFrame[11+NV_len+i]);
					LogHelper.v("Mask: "+pSrecord[0].Mask[i]);
					pSrecord[0].Mask[i] = ReFrame[11 + NV_len + i];
				}
				NV_len = (byte) (NV_len + i);
				if (MASK_len_D != 0) {
					pSrecord[0].Mask[i] = ReFrame[11 + NV_len];
					NV_len++;
				}
				// Trancate is read at an offset computed from the Slen byte, Slen + 3, so Slen 12
				// reads offset 15.
				int truncateIndex = (ReFrame[5] & 0xFF) + 3;
				temp = ReFrame[truncateIndex];
				pSrecord[0].Trancate = temp;
				bStatus[0] = ReFrame[3];
				return true;
			}
			// A matching command with any other status or a short length returns its status byte;
			// every other outcome gives 0xFF.
			if ((ReFrame[2] & 0x7F) == 0x3A) {
				bStatus[0] = ReFrame[3];
				return false;
			}
		}
		bStatus[0] = (byte) 0xFF;
		return false;
	}

	/**
	 * Same request shape as UhfStartGetFilterByIndex with another command byte, but success here
	 * is status 0x00.
	 */
	public static boolean UhfSelectFilterByIndex(byte bSindex, byte bSnum,
			byte[] bStatus, byte flagCrc) {
		byte[] SeFrame = new byte[1024];
		byte[] ReFrame = new byte[1024];
		int selen = 0;
		byte[] CrcInput;
		byte[] CrcOutput = new byte[2];
		int[] dataLen = new int[1];

		SeFrame[0] = ModuleCommand.Frame.SE_SOF;
		SeFrame[3] = bSindex;
		SeFrame[4] = bSnum;
		if ((flagCrc & 0x01) == 1) {

			SeFrame[1] = 0x06;
			SeFrame[2] = (byte) 0xBB;
			CrcInput = new byte[4];
			for (int i = 0; i < 4; i++) {
				CrcInput[i] = SeFrame[i + 1];
			}
			CrcOutput = comm.CRC16Calculation(CrcInput);
			SeFrame[5] = CrcOutput[0];
			SeFrame[6] = CrcOutput[1];
			SeFrame[7] = ModuleCommand.Frame.SE_EOF;
			selen = 8;
		} else {
			SeFrame[1] = 0x04;
			SeFrame[2] = ModuleCommand.Command.RLM_CHOOSE_SELECT;
			SeFrame[5] = ModuleCommand.Frame.SE_EOF;
			selen = 6;
		}

		if (comm.SendCommand(SeFrame, selen)) {
			if (comm.ReceiveCommand(ReFrame, dataLen, ModuleCommand.WaitTime.WAITTIME_SHORT)) {
				if ((ReFrame[2] == SeFrame[2])
						&& ((ReFrame[3] & 0xFF) == 0x00)) {
					bStatus[0] = ReFrame[3];
					return true;
				} else {
					bStatus[0] = ReFrame[3];
					return false;
				}
			}
		}
		bStatus[0] = (byte) 0xFF;
		return false;
	}

	/**
	 * Reports only true or false; no status byte is handed back.
	 */
	public static boolean UhfEnterSleepMode(byte flagCrc) {
		byte[] SeFrame = new byte[1024];
		byte[] ReFrame = new byte[1024];
		int selen = 0;
		byte[] CrcInput;
		byte[] CrcOutput = new byte[2];
		int[] dataLen = new int[1];

		SeFrame[0] = ModuleCommand.Frame.SE_SOF;
		if ((flagCrc & 0x01) == 1) {

			SeFrame[1] = 0x04;
			SeFrame[2] = (byte) 0xD0;
			CrcInput = new byte[2];
			CrcInput[0] = SeFrame[1];
			CrcInput[1] = SeFrame[2];
			CrcOutput = comm.CRC16Calculation(CrcInput);
			SeFrame[3] = CrcOutput[0];
			SeFrame[4] = CrcOutput[1];
			SeFrame[5] = ModuleCommand.Frame.SE_EOF;
			selen = 6;
		} else {
			SeFrame[1] = 0x02;
			SeFrame[2] = ModuleCommand.Command.RLM_STANDBY;
			SeFrame[3] = ModuleCommand.Frame.SE_EOF;
			selen = 4;
		}

		if (comm.SendCommand(SeFrame, selen)) {
			if (comm.ReceiveCommand(ReFrame, dataLen, ModuleCommand.WaitTime.WAITTIME_SHORT)) {
				if ((ReFrame[2] == SeFrame[2])
						&& ((ReFrame[3] & 0xFF) == 0x00)) {
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * On status 0x00 the four bytes after the status are copied to RN32 and bStatus is 0. A failed
	 * send or receive leaves bStatus untouched.
	 */
	public static boolean UhfUpdateInit(byte[] bStatus, byte[] RN32,
			byte flagCrc) {
		byte[] SeFrame = new byte[1024];
		byte[] ReFrame = new byte[1024];
		int selen = 0;
		byte[] CrcInput;
		byte[] CrcOutput = new byte[2];
		int[] dataLen = new int[1];

		SeFrame[0] = ModuleCommand.Frame.SE_SOF;
		if ((flagCrc & 0x01) == 1) {

			SeFrame[1] = 0x04;
			SeFrame[2] = (byte) 0xD3;
			CrcInput = new byte[2];
			CrcInput[0] = SeFrame[1];
			CrcInput[1] = SeFrame[2];
			CrcOutput = comm.CRC16Calculation(CrcInput);
			SeFrame[3] = CrcOutput[0];
			SeFrame[4] = CrcOutput[1];
			SeFrame[5] = ModuleCommand.Frame.SE_EOF;
			selen = 6;
		} else {
			SeFrame[1] = 0x02;
			SeFrame[2] = ModuleCommand.Command.RLM_START_UPDATE;
			SeFrame[3] = ModuleCommand.Frame.SE_EOF;
			selen = 4;
		}

		if (comm.SendCommand(SeFrame, selen)) {
			if (comm.ReceiveCommand(ReFrame, dataLen, ModuleCommand.WaitTime.WAITTIME_LONG)) {
				if ((ReFrame[2] == SeFrame[2])
						&& ((ReFrame[3] & 0xFF) == 0x00)) {
					bStatus[0] = 0;
					for (int i = 0; i < 4; i++) {
						RN32[i] = ReFrame[4 + i];
					}
					return true;
				} else {
					bStatus[0] = ReFrame[3];
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * Sends the four RN32 bytes as given. The length is 8 with CRC (six CRC-input bytes) or 6
	 * without.
	 */
	public static boolean UhfUpdateSendRN32(byte[] RN32, byte[] bStatus,
			byte flagCrc) {
		byte[] SeFrame = new byte[1024];
		byte[] ReFrame = new byte[1024];
		int selen = 0;
		byte[] CrcInput;
		byte[] CrcOutput = new byte[2];
		int[] dataLen = new int[1];

		SeFrame[0] = ModuleCommand.Frame.SE_SOF;
		SeFrame[3] = RN32[0];
		SeFrame[4] = RN32[1];
		SeFrame[5] = RN32[2];
		SeFrame[6] = RN32[3];

		if ((flagCrc & 0x01) == 1) {

			SeFrame[1] = 0x08;
			SeFrame[2] = (byte) 0xD4;
			CrcInput = new byte[6];
			for (int i = 0; i < 6; i++) {
				CrcInput[i] = SeFrame[i + 1];
			}
			CrcOutput = comm.CRC16Calculation(CrcInput);
			SeFrame[7] = CrcOutput[0];
			SeFrame[8] = CrcOutput[1];
			SeFrame[9] = ModuleCommand.Frame.SE_EOF;
			selen = 10;
		} else {
			SeFrame[1] = 0x06;
			SeFrame[2] = ModuleCommand.Command.RLM_SEND_INVERSE;
			SeFrame[7] = ModuleCommand.Frame.SE_EOF;
			selen = 8;
		}

		if (comm.SendCommand(SeFrame, selen)) {
			if (comm.ReceiveCommand(ReFrame, dataLen, ModuleCommand.WaitTime.WAITTIME_LONG)) {
				// ReFrame[3] == 0x00 compares the signed byte with zero, which matches only status
				// 0x00.
				if ((ReFrame[2] == SeFrame[2]) && (ReFrame[3] == 0x00)) {
					bStatus[0] = ReFrame[3];
					return true;
				} else {
					bStatus[0] = ReFrame[3];
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * FILESIZE's four bytes are sent in array order with no byte-order conversion.
	 */
	public static boolean UhfUpdateSendSize(byte[] bStatus, byte[] FILESIZE,
			byte flagCrc) {
		byte[] SeFrame = new byte[1024];
		byte[] ReFrame = new byte[1024];
		int selen = 0;
		byte[] CrcInput;
		byte[] CrcOutput = new byte[2];
		int[] dataLen = new int[1];

		SeFrame[0] = ModuleCommand.Frame.SE_SOF;
		SeFrame[3] = FILESIZE[0];
		SeFrame[4] = FILESIZE[1];
		SeFrame[5] = FILESIZE[2];
		SeFrame[6] = FILESIZE[3];

		if ((flagCrc & 0x01) == 1) {

			SeFrame[1] = 0x08;
			SeFrame[2] = (byte) 0xD6;
			CrcInput = new byte[6];
			for (int i = 0; i < 6; i++) {
				CrcInput[i] = SeFrame[i + 1];
			}
			CrcOutput = comm.CRC16Calculation(CrcInput);
			SeFrame[7] = CrcOutput[0];
			SeFrame[8] = CrcOutput[1];
			SeFrame[9] = ModuleCommand.Frame.SE_EOF;
			selen = 10;
		} else {
			SeFrame[1] = 0x06;
			SeFrame[2] = ModuleCommand.Command.RLM_START_TRANS;
			SeFrame[7] = ModuleCommand.Frame.SE_EOF;
			selen = 8;
		}

		if (comm.SendCommand(SeFrame, selen)) {
			if (comm.ReceiveCommand(ReFrame, dataLen, ModuleCommand.WaitTime.WAITTIME_LONG)) {
				if ((ReFrame[2] == SeFrame[2]) && (ReFrame[3] == 0x00)) {
					bStatus[0] = ReFrame[3];
					return true;
				} else {
					bStatus[0] = ReFrame[3];
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * The buffers are 2048 bytes so larger packets fit. iDataLen bytes from TRANDATA follow the
	 * PACKNUM and LASTPACK bytes.
	 */
	public static boolean UhfUpdateSendData(byte[] bStatus, byte PACKNUM,
			byte LASTPACK, int iDataLen, byte[] TRANDATA, byte flagCrc) {
		byte[] SeFrame = new byte[2048];
		byte[] ReFrame = new byte[2048];
		int selen = 0;
		byte[] CrcInput;
		byte[] CrcOutput = new byte[2];
		int[] dataLen = new int[1];
		int EBV_flg = 0;

		SeFrame[0] = ModuleCommand.Frame.SE_SOF;

		if ((flagCrc & 0x01) == 1) {

			// 6 + iDataLen counts the length byte, the command, PACKNUM, LASTPACK, the data and
			// two CRC bytes.
			int len = 6 + iDataLen;
			// Lengths above 127 are EBV-coded over two bytes
			if (len > 127) {
				EBV_flg = 1;
				// Adding one accounts for the second length byte. For example, iDataLen 200 gives
				// 206, then 207, sent as 0x81 and 0x4F.
				len++;
				SeFrame[1] = (byte) ((len >> 7) | 0x80);
				SeFrame[2] = (byte) (len & 0x7F);
			} else {
				EBV_flg = 0;
				SeFrame[1] = (byte) (len & 0x7F);
			}

			SeFrame[2 + EBV_flg] = (byte) 0xD7;
			SeFrame[3 + EBV_flg] = PACKNUM;
			SeFrame[4 + EBV_flg] = LASTPACK;
			for (int i = 0; i < iDataLen; i++) {
				SeFrame[5 + EBV_flg + i] = TRANDATA[i];
			}

			// The CRC covers both length bytes when present: 4 + iDataLen + EBV_flg bytes from
			// offset 1. The example above gives 205 bytes and selen 209.
			CrcInput = new byte[4 + iDataLen + EBV_flg];
			for (int i = 0; i < (4 + iDataLen + EBV_flg); i++) {
				CrcInput[i] = SeFrame[i + 1];
			}
			CrcOutput = comm.CRC16Calculation(CrcInput);
			SeFrame[5 + iDataLen + EBV_flg] = CrcOutput[0];
			SeFrame[6 + iDataLen + EBV_flg] = CrcOutput[1];
			SeFrame[7 + iDataLen + EBV_flg] = ModuleCommand.Frame.SE_EOF;
			selen = 8 + iDataLen + EBV_flg;
		} else {
			// The plain form starts from 4 + iDataLen and applies the same two-byte rule.
			int len = 4 + iDataLen;
			if (len > 127) {
				EBV_flg = 1;
				len++;
				SeFrame[1] = (byte) ((len >> 7) | 0x80);
				SeFrame[2] = (byte) (len & 0x7F);
			} else {
				EBV_flg = 0;
				SeFrame[1] = (byte) (len & 0x7F);
			}

			SeFrame[2 + EBV_flg] = ModuleCommand.Command.RLM_TRAN_PACKAGE;
			SeFrame[3 + EBV_flg] = PACKNUM;
			SeFrame[4 + EBV_flg] = LASTPACK;
			for (int i = 0; i < iDataLen; i++) {
				SeFrame[5 + EBV_flg + i] = TRANDATA[i];
			}
			SeFrame[5 + iDataLen + EBV_flg] = ModuleCommand.Frame.SE_EOF;
			selen = 6 + iDataLen + EBV_flg;
		}
		if (comm.SendCommand(SeFrame, selen)) {
			if (comm.ReceiveCommand(ReFrame, dataLen, ModuleCommand.WaitTime.WAITTIME_LONG)) {
				// The echo is compared with the command byte's shifted position, but the reply
				// itself is read at fixed offsets 2 and 3.
				if ((ReFrame[2] == SeFrame[2 + EBV_flg])
						&& (ReFrame[3] == 0x00)) {
					bStatus[0] = ReFrame[3];
					return true;
				} else {
					bStatus[0] = ReFrame[3];
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * A command with no fields. Status 0x00 means success, and once a reply arrives its status is
	 * copied to bStatus either way.
	 */
	public static boolean UhfUpdateCommit(byte[] bStatus, byte flagCrc) {
		byte[] SeFrame = new byte[1024];
		byte[] ReFrame = new byte[1024];
		int selen = 0;
		byte[] CrcInput;
		byte[] CrcOutput = new byte[2];
		int[] dataLen = new int[1];

		SeFrame[0] = ModuleCommand.Frame.SE_SOF;
		if ((flagCrc & 0x01) == 1) {

			SeFrame[1] = 0x04;
			SeFrame[2] = (byte) 0xD8;
			CrcInput = new byte[2];
			CrcInput[0] = SeFrame[1];
			CrcInput[1] = SeFrame[2];
			CrcOutput = comm.CRC16Calculation(CrcInput);
			SeFrame[3] = CrcOutput[0];
			SeFrame[4] = CrcOutput[1];
			SeFrame[5] = ModuleCommand.Frame.SE_EOF;
			selen = 6;
		} else {
			SeFrame[1] = 0x02;
			SeFrame[2] = ModuleCommand.Command.RLM_END_UPDATE;
			SeFrame[3] = ModuleCommand.Frame.SE_EOF;
			selen = 4;
		}

		if (comm.SendCommand(SeFrame, selen)) {
			if (comm.ReceiveCommand(ReFrame, dataLen, ModuleCommand.WaitTime.WAITTIME_LONG)) {
				if ((ReFrame[2] == SeFrame[2]) && (ReFrame[3] == 0x00)) {
					bStatus[0] = ReFrame[3];
					return true;
				} else {
					bStatus[0] = ReFrame[3];
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * Receive only: takes the next frame and accepts it when its command byte, with bit 7 ignored,
	 * is one of three values.
	 */
	public static boolean UhfGetUiiFromSingleTag(byte[] bLenUii, byte[] bUii) {
		byte[] ReFrame = new byte[1024];
		int[] dataLen = new int[1];

		if (comm.ReceiveCommand(ReFrame, dataLen, ModuleCommand.WaitTime.WAITTIME_SHORT)) {
			if (((ReFrame[2] & 0x7F) == 0x18) || ((ReFrame[2] & 0x7F) == 0x10)
					|| ((ReFrame[2] & 0x7F) == 0x11)) {
				if (ReFrame[3] == 0) {
					// UII length in bytes comes from the PC word's length field
					byte len = (byte) (((ReFrame[4] & 0xFF) >> 3) + 1);
					bLenUii[0] = (byte) (len * 2);
					for (int i = 0; i < len * 2; i++) {
						bUii[i] = ReFrame[4 + i];
					}
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * Sends a fixed block of 4 password, 4 TID, 8 reserved, 14 EPC and 64 user bytes, followed by
	 * the target's UII. Each input array must hold at least that many bytes.
	 */
	public static boolean UhfLoadImageByEPC(byte[] bApwd, byte[] bTid,
			byte[] bReserved, byte[] bEpc, byte[] bUser, byte[] bUii,
			byte[] bStatus, byte[] bErrorCode, byte flagCrc) {
		byte[] SeFrame = new byte[1024];
		byte[] ReFrame = new byte[1024];
		byte[] CrcInput;
		byte[] CrcOutput = new byte[2];
		int[] dataLen = new int[1];

		byte bLenUii = (byte) (((bUii[0] & 0xFF) >> 3) + 1);
		bLenUii = (byte) (bLenUii * 2);

		// 96 covers the length byte, the command and the 94 fixed field bytes. A 14-byte UII gives
		// 110, or 112 with CRC, which stays in the one-byte length form.
		int selen_temp = 96 + bLenUii;

		if ((flagCrc & 0x01) == 1) {
			selen_temp += 2;
		}
		byte EBV_flg_Se = 0;

		SeFrame[0] = ModuleCommand.Frame.SE_SOF;
		// Above 127 the length takes two bytes, with bit 7 set on the first, and is counted one
		// higher for the extra byte. Every later offset shifts by EBV_flg_Se.
		if (selen_temp > 127) {
			EBV_flg_Se = 1;
			selen_temp++;
			SeFrame[1] = (byte) ((selen_temp >> 7) | 0x80);
			SeFrame[2] = (byte) (selen_temp & 0x7F);
		} else {
			EBV_flg_Se = 0;
			SeFrame[1] = (byte) selen_temp;
		}
		for (int i = 0; i < 4; i++) {
			SeFrame[3 + EBV_flg_Se + i] = bApwd[i];
		}
		for (int i = 0; i < 4; i++) {
			SeFrame[7 + EBV_flg_Se + i] = bTid[i];
		}
		for (int i = 0; i < 8; i++) {
			SeFrame[11 + EBV_flg_Se + i] = bReserved[i];
		}
		for (int i = 0; i < 14; i++) {
			SeFrame[19 + EBV_flg_Se + i] = bEpc[i];
		}
		for (int i = 0; i < 64; i++) {
			SeFrame[33 + EBV_flg_Se + i] = bUser[i];
		}
		for (int i = 0; i < bLenUii; i++) {
			SeFrame[97 + EBV_flg_Se + i] = bUii[i];
		}
		int selen;
		if ((flagCrc & 0x01) == 1) {

			SeFrame[2 + EBV_flg_Se] = (byte) 0xDB;
			// The CRC covers offset 1 through the last UII byte, 96 + EBV_flg_Se + bLenUii bytes.
			CrcInput = new byte[96 + EBV_flg_Se + bLenUii];
			for (int i = 0; i < (96 + EBV_flg_Se + bLenUii); i++) {
				CrcInput[i] = SeFrame[i + 1];
			}
			CrcOutput = comm.CRC16Calculation(CrcInput);
			SeFrame[97 + EBV_flg_Se + bLenUii] = CrcOutput[0];
			SeFrame[98 + EBV_flg_Se + bLenUii] = CrcOutput[1];
			SeFrame[99 + EBV_flg_Se + bLenUii] = ModuleCommand.Frame.SE_EOF;
			selen = 100 + EBV_flg_Se + bLenUii;
		} else {
			SeFrame[2 + EBV_flg_Se] = ModuleCommand.Command.RLM_ALIEN_LOADIMAGE;
			SeFrame[97 + EBV_flg_Se + bLenUii] = ModuleCommand.Frame.SE_EOF;
			selen = 98 + EBV_flg_Se + bLenUii;
		}
		if (comm.SendCommand(SeFrame, selen)) {
			if (comm.ReceiveCommand(ReFrame, dataLen, ModuleCommand.WaitTime.WAITTIME_LONG)) {
				// Bit 7 clear is success with bStatus 0. Bit 7 set with bit 0 clear reports the
				// status with error code 0, and bit 0 also set adds the tag error code. Other
				// replies return false with the outputs untouched.
				if ((ReFrame[2] == SeFrame[2 + EBV_flg_Se])
						&& ((ReFrame[3] & 0x80) == 0)) {
					bStatus[0] = 0;
					return true;
				} else if ((ReFrame[2] == SeFrame[2 + EBV_flg_Se])
						&& ((ReFrame[3] & 0x81) == 0x80)) {
					bStatus[0] = ReFrame[3];
					bErrorCode[0] = 0;
					return false;
				} else if ((ReFrame[2] == SeFrame[2 + EBV_flg_Se])
						&& ((ReFrame[3] & 0x81) == 0x81)) {
					bStatus[0] = ReFrame[3];
					bErrorCode[0] = ReFrame[4];
					return false;
				}
			}
		}
		return false;
	}


    public static boolean UhfLoadImageFromSingleTag(byte[] bApwd, byte[] bTid, byte[] bReserved,byte[] bEpc,byte[] bUser,
                                                    byte[] bLenUii, byte[] bUii, byte[] bStatus, byte[] bErrorCode, byte flagCrc)
	{
		// Same 94-byte image as UhfLoadImageByEPC but without a UII, so the frame length is fixed
		// and the answering tag's PC+EPC comes back.
		final int bUsrLen = 64;
		byte[] seFrame = new byte[256 * 4];
		byte[] reFrame = new byte[256 * 4];
		byte[] crc = new byte[2];
		int[] reFrameLen = new int[1];
		int selen = 0;
		seFrame[0] = ModuleCommand.Frame.SE_SOF;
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

		if ((flagCrc & 0x01) == 0x01)
		{
			// 2 + 96 gives the 98-byte length with CRC, and the CRC covers the 96 bytes at offsets
			// 1 to 96.
			seFrame[1] = (byte)(2+96);
			seFrame[2] = (byte)(0xdc);
			byte[] data = new byte[96];
			for (i = 0; i < 96; i++)
				data[i] = seFrame[1 + i];
			crc = comm.CRC16Calculation(data);
			seFrame[97] = crc[0];
			seFrame[98] = crc[1];
			seFrame[99] = ModuleCommand.Frame.SE_EOF;
			selen=100;
		} else {
			seFrame[1] = 96;
			seFrame[2] = ModuleCommand.Command.RLM_ALIEN_SINGLE_LOADIMAGE;
			seFrame[97] = ModuleCommand.Frame.SE_EOF;
			selen=98;
		}

        if (comm.SendCommand(seFrame, selen)) {
			if (!comm.ReceiveCommand(reFrame, reFrameLen, ModuleCommand.WaitTime.WAITTIME_LONG)) {
				return false;
			}
		}else
			return false;

		// The reply must echo the exact command code sent, CRC bit included. A status byte with
		// bit 7 set reports failure: with bit 0 clear the error code is cleared, with bit 0 set
		// the tag's error code follows the status.
		if ((reFrame[2] == seFrame[2]) && ((reFrame[3] & 0x81) == 0x80) ) {
			bStatus[0] = reFrame[3];
			bErrorCode[0] = 0;
			return false;
		} else if((reFrame[2] == seFrame[2]) && ((reFrame[3] & 0x81) == 0x81)){
			bStatus[0] = reFrame[3];
			bErrorCode[0] = reFrame[4];
			return false;
		} else if (reFrame[2] == seFrame[2]) {
			// This branch is reached only with bit 7 of the status clear, because the two branches
			// above take every status with bit 7 set.
			bStatus[0] = 0;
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

    public static boolean UhfFastLoadImageByEPC(byte[] bApwd, byte[] bTid, byte[] bReserved,byte[] bEpc,byte[] bUii,
                                                byte[] bStatus,byte[] bErrorCode, byte flagCrc)
	{
        // Works like UhfLoadImageByEPC without the 64 user bytes: 30 fixed field bytes plus the
        // UII. The length is 32 + UII bytes, or 34 + UII with CRC.
        byte[] seFrame = new byte[256 * 4];
        byte[] reFrame = new byte[256 * 4];
        byte[] crc = new byte[2];
        int[] reFrameLen = new int[1];
        int selen = 0;

        int i = 0;
		byte bLenUii = (byte)(((0xff & bUii[0])>>3) + 1);
		bLenUii = (byte)(bLenUii*2);

        seFrame[0] = ModuleCommand.Frame.SE_SOF;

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
            seFrame[1] = (byte)(2+32+bLenUii);
            seFrame[2] = (byte)(0xdd);
            byte[] data = new byte[32+bLenUii];
            for (i = 0; i < 32+bLenUii; i++)
                data[i] = seFrame[1 + i];
            crc = comm.CRC16Calculation(data);
            seFrame[33+bLenUii] = crc[0];
            seFrame[34+bLenUii] = crc[1];
            seFrame[35+bLenUii] = ModuleCommand.Frame.SE_EOF;
            selen=36+bLenUii;
        } else {
            seFrame[1] = (byte)(32+bLenUii);
            seFrame[2] = ModuleCommand.Command.RLM_ALIEN_FASTLOADIMAGE;
            seFrame[33+bLenUii] = ModuleCommand.Frame.SE_EOF;
            selen=34+bLenUii;
        }

		if (comm.SendCommand(seFrame, selen)) {
			if (!comm.ReceiveCommand(reFrame, reFrameLen,ModuleCommand.WaitTime.WAITTIME_LONG))
				return false;
		}else
			return false;

		if ((reFrame[2] == seFrame[2]) && ((reFrame[3] & 0x81) == 0x80) ){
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

    public static boolean UhfFastLoadImageFromSingleTag(byte[] bApwd, byte[] bTid, byte[] bReserved,byte[] bEpc,
														byte[] bLenUii, byte[] bUii, byte[] bStatus, byte[] bErrorCode, byte flagCrc)
	{
        // The length is fixed at 32, or 34 with CRC, and a success returns the answering tag's
        // PC+EPC from offset 4.
        byte[] seFrame = new byte[256 * 4];
        byte[] reFrame = new byte[256 * 4];
        byte[] crc = new byte[2];
        int[] reFrameLen = new int[1];
        int selen = 0;

		int len = 0;
        int i = 0;

		seFrame[0] = ModuleCommand.Frame.SE_SOF;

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
            seFrame[1] = (byte)(2+32);
            seFrame[2] = (byte)(0xde);
            byte[] data = new byte[32];
            for (i = 0; i < 32; i++)
                data[i] = seFrame[1 + i];
            crc = comm.CRC16Calculation(data);
            seFrame[33] = crc[0];
            seFrame[34] = crc[1];
            seFrame[35] = ModuleCommand.Frame.SE_EOF;
            selen=36;
        } else {
            seFrame[1] = 32;
            seFrame[2] = ModuleCommand.Command.RLM_ALIEN_SINGLE_FASTLOADIMAGE;
            seFrame[33] = ModuleCommand.Frame.SE_EOF;
            selen=34;
        }

		if (comm.SendCommand(seFrame, selen)) {
			if (!comm.ReceiveCommand(reFrame, reFrameLen,ModuleCommand.WaitTime.WAITTIME_LONG))
				return false;
		}else
			return false;

		if ((reFrame[2] == seFrame[2]) && ((reFrame[3] & 0x81) == 0x80) ){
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

    public static boolean UhfBlockReadLockByEPC(byte[] bApwd, byte bLockBits, byte[] bUii,byte[] bStatus,
												byte[] bErrorCode,byte flagCrc)
	{
        // Sends four password bytes, the single bLockBits byte and the UII from offset 8. The
        // length is 7 + UII bytes, or 9 + UII with CRC.
        byte[] seFrame = new byte[256 * 4];
        byte[] reFrame = new byte[256 * 4];
        byte[] crc = new byte[2];
        int[] reFrameLen = new int[1];
        int selen = 0;

		int i = 0;
		byte bLenUii = (byte)(((0xff & bUii[0])>>3) + 1);
		bLenUii = (byte)(bLenUii*2);

        seFrame[0] = ModuleCommand.Frame.SE_SOF;

        for(i=0;i<4;i++)
            seFrame[3 + i] = bApwd[i];
        seFrame[7]=bLockBits;
        for(i=0;i<bLenUii;i++)
            seFrame[8+ i] = bUii[i];

		if ((flagCrc & 0x01) == 0x01)
        {
            seFrame[1] = (byte)(2+7+bLenUii);
            seFrame[2] = (byte)(0xe0);
            byte[] data = new byte[7+bLenUii];
            for (i = 0; i < 7+bLenUii; i++)
                data[i] = seFrame[1 + i];
            crc = comm.CRC16Calculation(data);
            seFrame[8+bLenUii] = crc[0];
            seFrame[9+bLenUii] = crc[1];
            seFrame[10+bLenUii] = ModuleCommand.Frame.SE_EOF;
            selen=11+bLenUii;
        } else {
            seFrame[1] = (byte)(7+bLenUii);
            seFrame[2] = ModuleCommand.Command.RLM_ALIEN_BLCOKREADLOCK;
            seFrame[8+bLenUii] = ModuleCommand.Frame.SE_EOF;
            selen=9+bLenUii;
        }

		if (comm.SendCommand(seFrame, selen)) {
			if (!comm.ReceiveCommand(reFrame, reFrameLen,ModuleCommand.WaitTime.WAITTIME_LONG))
				return false;
		}else
			return false;

		if ((reFrame[2] == seFrame[2]) && ((reFrame[3] & 0x81) == 0x80) ){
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

    public static boolean UhfBlockReadLockFromSingleTag(byte[] bApwd, byte bLockBits,byte[] bLenUii,byte[] bUii,
														byte[] bStatus,byte[] bErrorCode,byte flagCrc)
	{
        // Same fields without the UII, so the length is fixed at 7, or 9 with CRC. A success
        // returns the answering tag's PC+EPC.
        byte[] seFrame = new byte[256 * 4];
        byte[] reFrame = new byte[256 * 4];
        byte[] crc = new byte[2];
        int[] reFrameLen = new int[1];
        int selen = 0;

		int len = 0;
		int i = 0;

		seFrame[0] = ModuleCommand.Frame.SE_SOF;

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
            seFrame[10] = ModuleCommand.Frame.SE_EOF;
            selen=11;
        } else {
            seFrame[1] = 7;
            seFrame[2] = ModuleCommand.Command.RLM_ALIEN_SINGLE_BLCOKREADLOCK;
            seFrame[8] = ModuleCommand.Frame.SE_EOF;
            selen=9;
        }

		if (comm.SendCommand(seFrame, selen)) {
			if (!comm.ReceiveCommand(reFrame, reFrameLen,ModuleCommand.WaitTime.WAITTIME_LONG))
				return false;
		}else
			return false;

		if ((reFrame[2] == seFrame[2]) && ((reFrame[3] & 0x81) == 0x80) ){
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

    public static boolean UhfBlockPermaLockByEPC(byte[] bApwd,byte bReadOrLock, byte bBank, byte bPtr, byte bRange,
                                                 byte[] bMask, byte[] bUii, byte[] bPermalock, byte[] bStatus, byte[] bErrorCode,byte flagCrc)
	{
        // After the password come bReadOrLock, bBank, bPtr and bRange as single bytes, then two
        // bMask bytes and the UII from offset 13. The length is 12 + UII, or 14 + UII with CRC.
        byte[] seFrame = new byte[256 * 4];
        byte[] reFrame = new byte[256 * 4];
        byte[] crc = new byte[2];
        int[] reFrameLen = new int[1];
        int selen = 0;

        int i = 0;
		byte bLenUii = (byte)(((0xff & bUii[0])>>3) + 1);
		bLenUii = (byte)(bLenUii*2);

        seFrame[0] = ModuleCommand.Frame.SE_SOF;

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
            seFrame[15+bLenUii] = ModuleCommand.Frame.SE_EOF;
            selen=16+bLenUii;
        } else {
            seFrame[1] = (byte)(12+bLenUii);
            seFrame[2] = ModuleCommand.Command.RLM_ALIEN_BLCOKPERMALOCK;
            seFrame[13+bLenUii] = ModuleCommand.Frame.SE_EOF;
            selen=14+bLenUii;
        }

		if (comm.SendCommand(seFrame, selen)) {
			if (!comm.ReceiveCommand(reFrame, reFrameLen,ModuleCommand.WaitTime.WAITTIME_LONG))
				return false;
		}else
			return false;

		if ((reFrame[2] == seFrame[2]) && ((reFrame[3] & 0x81) == 0x80) ) {
			bStatus[0] = reFrame[3];
			bErrorCode[0] = 0;
			return false;
		} else if((reFrame[2] == seFrame[2]) && ((reFrame[3] & 0x81) == 0x81)){
			bStatus[0] = reFrame[3];
			bErrorCode[0] = reFrame[4];
			return false;
		} else if (reFrame[2] == seFrame[2]) {
			// On success the two reply bytes after the status are copied into bPermalock.
			bStatus[0] = 0;
			bPermalock[0] = reFrame[4];
			bPermalock[1] = reFrame[5];
		}else
			return false;

		return true;
	}

    public static boolean UhfBlockPermaLockFromSingleTag(byte[] bApwd,byte bReadOrLock, byte bBank, byte bPtr, byte bRange,
														 byte[] bMask, byte[] bLenUii, byte[] bUii, byte[] bPermalock, byte[] bStatus, byte[] bErrorCode,byte flagCrc)
    {
        // No UII is sent. On success the reply layout depends on bReadOrLock: 0 puts two
        // bPermalock bytes before the PC+EPC, and any other value starts the PC+EPC right after
        // the status.
        byte[] seFrame = new byte[256 * 4];
        byte[] reFrame = new byte[256 * 4];
        byte[] crc = new byte[2];
        int[] reFrameLen = new int[1];
        int selen = 0;

		int len = 0;
        int i = 0;

		seFrame[0] = ModuleCommand.Frame.SE_SOF;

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
            seFrame[15] = ModuleCommand.Frame.SE_EOF;
            selen=16;
        } else {
            seFrame[1] = 12;
            seFrame[2] = ModuleCommand.Command.RLM_ALIEN_SINGLE_BLCOKPERMALOCK;
            seFrame[13] = ModuleCommand.Frame.SE_EOF;
            selen=14;
        }

		if (comm.SendCommand(seFrame, selen)) {
			if (!comm.ReceiveCommand(reFrame, reFrameLen,ModuleCommand.WaitTime.WAITTIME_LONG))
				return false;
		}else
			return false;

		if ((reFrame[2] == seFrame[2]) && ((reFrame[3] & 0x81) == 0x80) ) {
			bStatus[0] = reFrame[3];
			bErrorCode[0] = 0;
			return false;
		} else if((reFrame[2] == seFrame[2]) && ((reFrame[3] & 0x81) == 0x81)){
			bStatus[0] = reFrame[3];
			bErrorCode[0] = reFrame[4];
			return false;
		} else if (reFrame[2] == seFrame[2]) {
			bStatus[0] = 0;
            if(bReadOrLock==0)
            {
                bPermalock[0] = reFrame[4];
                bPermalock[1] = reFrame[5];
                // With bReadOrLock 0 the PC byte is at offset 6, so 0x30 there gives 14 bytes
                // copied from offset 6.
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

    public static boolean UhfChangeConfigByEPC(byte[] bApwd,byte[] bConfig, byte[] bUii,byte[] bStatus, byte[] bErrorCode,byte flagCrc)
	{
        // Sends two bConfig bytes and the UII. On success bConfig is overwritten with the two
        // reply bytes after the status, so it serves as both input and output.
        byte[] seFrame = new byte[256 * 4];
        byte[] reFrame = new byte[256 * 4];
        byte[] crc = new byte[2];
        int[] reFrameLen = new int[1];
        int selen = 0;

        int i = 0;
		byte bLenUii = (byte)(((0xff & bUii[0])>>3) + 1);
		bLenUii = (byte)(bLenUii*2);

        seFrame[0] = ModuleCommand.Frame.SE_SOF;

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
            seFrame[11+bLenUii] = ModuleCommand.Frame.SE_EOF;
            selen=12+bLenUii;
        } else {
            seFrame[1] = (byte)(8+bLenUii);
            seFrame[2] = ModuleCommand.Command.RLM_CUSTOM_NXP_CHANGECONFIG;
            seFrame[9+bLenUii] = ModuleCommand.Frame.SE_EOF;
            selen=10+bLenUii;
        }

		if (comm.SendCommand(seFrame, selen)) {
			if (!comm.ReceiveCommand(reFrame, reFrameLen,ModuleCommand.WaitTime.WAITTIME_LONG))
				return false;
		}else
			return false;

		if ((reFrame[2] == seFrame[2]) && ((reFrame[3] & 0x81) == 0x80) ){
			bStatus[0] = reFrame[3];
			bErrorCode[0] = 0x00;
			return false;
		} else if ((reFrame[2] == seFrame[2]) && ((reFrame[3] & 0x81) == 0x81) ){
			bStatus[0] = reFrame[3];
			bErrorCode[0] = reFrame[4];
			return false;
		} else if (reFrame[2] == seFrame[2]){
			// Here bStatus keeps the reply's own status byte instead of being set to 0.
			bStatus[0] = reFrame[3];
			bConfig[0] = reFrame[4];
			bConfig[1] = reFrame[5];
			bErrorCode[0] = 0;
		}else
			return false;

		return true;
	}

    public static boolean UhfChangeConfigFromSingleTag(byte[] bApwd,byte[] bConfig,byte[] bLenUii, byte[] bUii,byte[] bStatus, byte[] bErrorCode,byte flagCrc)
    {
        // No UII is sent and the length is fixed at 8, or 10 with CRC. A success refills bConfig
        // from offsets 4 and 5 and takes the PC+EPC from offset 6.
        byte[] seFrame = new byte[256 * 4];
        byte[] reFrame = new byte[256 * 4];
        byte[] crc = new byte[2];
        int[] reFrameLen = new int[1];
        int selen = 0;

		int len = 0;
        int i = 0;

		seFrame[0] = ModuleCommand.Frame.SE_SOF;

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
            seFrame[11] = ModuleCommand.Frame.SE_EOF;
            selen=12;
        } else {
            seFrame[1] = 8;
            seFrame[2] = ModuleCommand.Command.RLM_CUSTOM_NXP_SINGLE_CHANGECONFIG;
            seFrame[9] = ModuleCommand.Frame.SE_EOF;
            selen=10;
        }

		if (comm.SendCommand(seFrame, selen)) {
			if (!comm.ReceiveCommand(reFrame, reFrameLen,ModuleCommand.WaitTime.WAITTIME_LONG))
				return false;
		}else
			return false;

		if ((reFrame[2] == seFrame[2]) && ((reFrame[3] & 0x81) == 0x80) ){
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
		// The frame carries the password at offsets 3 to 6 and the UII from 7. The length is 6 +
		// UII bytes, or 8 + UII with CRC, so 14 UII bytes give 22 and selen 24.
		byte[] sendFrame = new byte[1024];
		byte[] receiveFrame = new byte[1024];
		byte[] crcOutput = new byte[2];
		int[] dataLen = new int[1];
		int sendLen = 0;
		int i = 0;
		byte bLenUii = (byte) (((bUii[0] & 0XFF) >> 3) + 1);
		bLenUii *= 2;

		sendFrame[0] = ModuleCommand.Frame.SE_SOF;
		for (i = 0; i < 4; i++) {
			sendFrame[3 + i] = bApwd[i];
		}

		for (i = 0; i < bLenUii; i++) {
			sendFrame[7 + i] = bUii[i];
		}

		if ((flagCrc & 0X01) == 0X01) {
			sendFrame[1] = (byte) (8 + bLenUii);
			sendFrame[2] = (byte) 0XE6;
			byte[] crcInput = new byte[6 + bLenUii];
			for (i = 0; i < 6 + bLenUii; i++) {
				crcInput[i] = sendFrame[i + 1];
			}
			crcOutput = comm.CRC16Calculation(crcInput);
			sendFrame[7 + bLenUii] = crcOutput[0];
			sendFrame[8 + bLenUii] = crcOutput[1];
			sendFrame[9 + bLenUii] = ModuleCommand.Frame.SE_EOF;
			sendLen = 10 + bLenUii;
		}
		else {
			sendFrame[1] = (byte) (6 + bLenUii);
			sendFrame[2] = ModuleCommand.Command.RLM_CUSTOM_NXP_READPROTECT;
			sendFrame[7 + bLenUii] = ModuleCommand.Frame.SE_EOF;
			sendLen = 8 + bLenUii;
		}
		if (comm.SendCommand(sendFrame, sendLen))  {
			if (comm.ReceiveCommand(receiveFrame, dataLen, ModuleCommand.WaitTime.WAITTIME_LONG)) {
				// Success returns the reply's status byte itself, not 0. A wrong echo or a missing
				// reply falls to the final false with the outputs untouched.
				if ((receiveFrame[2] == sendFrame[2]) && ((receiveFrame[3] & 0X80) == 0X00)) {
					bStatus[0] = receiveFrame[3];
					bErrorCode[0] = 0X00;
					return true;
				}
				// With the high bit set, the command failed; bErrorCode is reported as 0 unless bit 0
				// is also set, when the tag's error code follows the status.
				if ((receiveFrame[2] == sendFrame[2]) && ((receiveFrame[3] & 0X81) == 0X80)) {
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
		sendFrame[0] = ModuleCommand.Frame.SE_SOF;
		for (i = 0; i < 4; i++)
		{
			sendFrame[3 + i] = bApwd[i];
		}

		if ((flagCrc & 0X01) == 0X01) {
			sendFrame[1] = 0X08;
			sendFrame[2] = (byte) 0XE7;
			byte[] crcInput = new byte[6];
			for (i = 0; i < 6; i++) {
				crcInput[i] = sendFrame[i + 1];
			}
			crcOutput = comm.CRC16Calculation(crcInput);
			sendFrame[7] = crcOutput[0];
			sendFrame[8] = crcOutput[1];
			sendFrame[9] = ModuleCommand.Frame.SE_EOF;
			sendLen = 10;
		}
		else {
			sendFrame[1] = 0X06;
			sendFrame[2] = ModuleCommand.Command.RLM_CUSTOM_NXP_SINGLE_READPROTECT;
			sendFrame[7] = ModuleCommand.Frame.SE_EOF;
			sendLen = 8;
		}

		///////////////////////////////////Sent command data/////////////////////////
		if (comm.SendCommand(sendFrame, sendLen)) {
			///////////////////////////////////Received the packet/////////////////////////////
			if (comm.ReceiveCommand(receiveFrame, dataLen, ModuleCommand.WaitTime.WAITTIME_LONG)) {
				/////////////////////////////////parse the data if commands are successfully executed /////////////////////
				if (receiveFrame[2] == sendFrame[2] && (receiveFrame[3] & 0X80) == 0X00) {
					bStatus[0] = receiveFrame[3];
					// The PC byte right after the status gives the returned UII length; 0x30 there
					// gives 14 bytes copied from offset 4.
					len = 2 * (((receiveFrame[4] & 0XFF) >> 3) + 1);
					bLenUii[0] = (byte) len;
					for (i = 0; i < len; i++) {
						bUii[i] = receiveFrame[4 + i];
					}
					bErrorCode[0] = 0X00;
					return true;
				} else if (receiveFrame[2] == sendFrame[2] && (receiveFrame[3] & 0X81) == 0X80) {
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
		// Same frame layout as UhfReadProtectByEPC with another command byte. Success reports the
		// reply status with error code 0.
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
		bLenUii *= 2;

		/////////////////////////////////////command package////////////////////////
		sendFrame[0] = ModuleCommand.Frame.SE_SOF;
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
			byte[] crcInput = new byte[6 + bLenUii];
			for (i = 0; i < 6 + bLenUii; i++) {
				crcInput[i] = sendFrame[i + 1];
			}
			crcOutput = comm.CRC16Calculation(crcInput);
			sendFrame[7 + bLenUii] = crcOutput[0];
			sendFrame[8 + bLenUii] = crcOutput[1];
			sendFrame[9 + bLenUii] = ModuleCommand.Frame.SE_EOF;
			sendLen = 10 + bLenUii;
		}
		else {
			sendFrame[1] = (byte) (6 + bLenUii);
			sendFrame[2] = ModuleCommand.Command.RLM_CUSTOM_NXP_RESET_READPROTECT;
			sendFrame[7 + bLenUii] = ModuleCommand.Frame.SE_EOF;
			sendLen = 8 + bLenUii;
		}
		///////////////////////////////////Send the data to packet/////////////////////////////
		if (comm.SendCommand(sendFrame, sendLen)) {
			///////////////////////////////////Received the packet/////////////////////////////
			if (comm.ReceiveCommand(receiveFrame, dataLen, ModuleCommand.WaitTime.WAITTIME_LONG)) {
				/////////////////////////////////parse the data if commands are successfully executed /////////////////////
				if (receiveFrame[2] == sendFrame[2] && (receiveFrame[3] & 0X80) == 0X00) {
					bStatus[0] = receiveFrame[3];
					bErrorCode[0] = 0X00;
					return true;
				} else if (receiveFrame[2] == sendFrame[2] && (receiveFrame[3] & 0X81) == 0X80) {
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
		sendFrame[0] = ModuleCommand.Frame.SE_SOF;
		for (i = 0; i < 4; i++)
		{
			sendFrame[3 + i] = bApwd[i];
		}

		if ((flagCrc & 0X01) == 0X01) {
			sendFrame[1] = 0X08;
			sendFrame[2] = (byte) 0XE9;
			byte[] crcInput = new byte[6];
			for (i = 0; i < 6; i++) {
				crcInput[i] = sendFrame[i + 1];
			}
			crcOutput = comm.CRC16Calculation(crcInput);
			sendFrame[7] = crcOutput[0];
			sendFrame[8] = crcOutput[1];
			sendFrame[9] = ModuleCommand.Frame.SE_EOF;
			sendLen = 10;
		}
		else {
			sendFrame[1] = 0X06;
			sendFrame[2] = ModuleCommand.Command.RLM_CUSTOM_NXP_SINGLE_RESET_READPROTECT;
			sendFrame[7] = ModuleCommand.Frame.SE_EOF;
			sendLen = 8;
		}

		///////////////////////////////////Send packet/////////////////////////////
		if (comm.SendCommand(sendFrame, sendLen)) {
			///////////////////////////////////Received packets/////////////////////////////
			if (comm.ReceiveCommand(receiveFrame, dataLen, ModuleCommand.WaitTime.WAITTIME_LONG)) {
				/////////////////////////////////parse data if commands are successfully executed /////////////////////
				if (receiveFrame[2] == sendFrame[2] && (receiveFrame[3] & 0X80) == 0X00) {
					bStatus[0] = receiveFrame[3];
					// As in the other single-tag replies, the PC+EPC starts right after the status
					// and its length comes from its first byte.
					len = 2 * (((receiveFrame[4] & 0XFF) >> 3) + 1);
					bLenUii[0] = (byte) len;
					for (i = 0; i < len; i++) {
						bUii[i] = receiveFrame[4 + i];
					}
					bErrorCode[0] = 0X00;
					return true;
				} else if (receiveFrame[2] == sendFrame[2] && (receiveFrame[3] & 0X81) == 0X80) {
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
		// changeEAS sits at offset 7 between the password and the UII, so the lengths are one
		// larger than in the read-protect frame: 7 + UII, or 9 + UII with CRC.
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
		bLenUii *= 2;

		//////////////////////////////////////command package///////////////////////
		sendFrame[0] = ModuleCommand.Frame.SE_SOF;
		for (i = 0; i < 4; i++)
		{
			sendFrame[3 + i] = bApwd[i];
		}

		sendFrame[7] = changeEAS;

		for (i = 0; i < bLenUii; i++)
		{
			sendFrame[8 + i] = bUii[i];
		}

		if ((flagCrc & 0X01) == 0X01) {
			sendFrame[1] = (byte) (9 + bLenUii);
			sendFrame[2] = (byte) 0XEA;
			byte[] crcInput = new byte[7 + bLenUii];
			for (i = 0; i < 7 + bLenUii; i++) {
				crcInput[i] = sendFrame[i + 1];
			}
			crcOutput = comm.CRC16Calculation(crcInput);
			sendFrame[8 + bLenUii] = crcOutput[0];
			sendFrame[9 + bLenUii] = crcOutput[1];
			sendFrame[10 + bLenUii] = ModuleCommand.Frame.SE_EOF;
			sendLen = 11 + bLenUii;
		}
		else {
			sendFrame[1] = (byte) (7 + bLenUii);
			sendFrame[2] = ModuleCommand.Command.RLM_CUSTOM_NXP_CHANGEEAS;
			sendFrame[8 + bLenUii] = ModuleCommand.Frame.SE_EOF;
			sendLen = 9 + bLenUii;
		}

		///////////////////////////////////Send data packet/////////////////////////////
		if (comm.SendCommand(sendFrame, sendLen)) {
			///////////////////////////////////Received packets/////////////////////////////
			if (comm.ReceiveCommand(receiveFrame, dataLen, ModuleCommand.WaitTime.WAITTIME_LONG)) {
				/////////////////////////////////parse data if successfully executed commands /////////////////////
				if (receiveFrame[2] == sendFrame[2] && (receiveFrame[3] & 0X80) == 0X00) {
					bStatus[0] = receiveFrame[3];
					bErrorCode[0] = 0X00;
					return true;
				} else if (receiveFrame[2] == sendFrame[2] && (receiveFrame[3] & 0X81) == 0X80) {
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
		sendFrame[0] = ModuleCommand.Frame.SE_SOF;
		for (i = 0; i < 4; i++)
		{
			sendFrame[3 + i] = bApwd[i];
		}
		sendFrame[7] = changeEAS;
		if ((flagCrc & 0X01) == 0X01) {
			sendFrame[1] = 0X09;
			sendFrame[2] = (byte) 0XEB;
			byte[] crcInput = new byte[7];
			for (i = 0; i < 7; i++) {
				crcInput[i] = sendFrame[i + 1];
			}
			crcOutput = comm.CRC16Calculation(crcInput);
			sendFrame[8] = crcOutput[0];
			sendFrame[9] = crcOutput[1];
			sendFrame[10] = ModuleCommand.Frame.SE_EOF;
			sendLen = 11;
		}
		else {
			sendFrame[1] = 0X07;
			sendFrame[2] = ModuleCommand.Command.RLM_CUSTOM_NXP_SINGLE_CHANGEEAS;
			sendFrame[8] = ModuleCommand.Frame.SE_EOF;
			sendLen = 9;
		}

		///////////////////////////////////Send command data/////////////////////////
		if (comm.SendCommand(sendFrame, sendLen)) {
			///////////////////////////////////Received packets/////////////////////////////
			if (comm.ReceiveCommand(receiveFrame, dataLen, ModuleCommand.WaitTime.WAITTIME_LONG)) {
				/////////////////////////////////parse data if commands are successfully executed /////////////////////
				if (receiveFrame[2] == sendFrame[2] && (receiveFrame[3] & 0X80) == 0X00) {
					bStatus[0] = receiveFrame[3];
					// Only a success returns the tag's PC+EPC; failures leave bLenUii and bUii
					// unchanged.
					len = 2 * (((receiveFrame[4] & 0XFF) >> 3) + 1);
					bLenUii[0] = (byte) len;
					for (i = 0; i < len; i++) {
						bUii[i] = receiveFrame[4 + i];
					}
					bErrorCode[0] = 0X00;
					return true;
				} else if (receiveFrame[2] == sendFrame[2] && (receiveFrame[3] & 0X81) == 0X80) {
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
		// A command with no fields, so the length is 2, or 4 with CRC.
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
		sendFrame[0] = ModuleCommand.Frame.SE_SOF;

		if ((flagCrc & 0X01) == 0X01) {
			sendFrame[1] = 0X04;
			sendFrame[2] = (byte) 0XEC;
			byte[] crcInput = new byte[2];
			for (i = 0; i < 2; i++) {
				crcInput[i] = sendFrame[i + 1];
			}
			crcOutput = comm.CRC16Calculation(crcInput);
			sendFrame[3] = crcOutput[0];
			sendFrame[4] = crcOutput[1];
			sendFrame[5] = ModuleCommand.Frame.SE_EOF;
			sendLen = 6;
		}
		else {
			sendFrame[1] = 0X02;
			sendFrame[2] = ModuleCommand.Command.RLM_CUSTOM_NXP_EASALARM;
			sendFrame[3] = ModuleCommand.Frame.SE_EOF;
			sendLen = 4;
		}

		//////////////////////////////Send command data///////////////////////////////////////
		if (comm.SendCommand(sendFrame, sendLen)) {
			//////////////////////////////Received data packet///////////////////////////////////
			if (comm.ReceiveCommand(receiveFrame, dataLen, ModuleCommand.WaitTime.WAITTIME_LONG)) {
				////////////////////////////////parse data if commands are successfully executed /////////////////////
				if(receiveFrame[2] == sendFrame[2] && (receiveFrame[3] & 0X80) == 0X00) {
					bStatus[0] = receiveFrame[3];
					// alarmCode must hold 8 bytes; they are copied from offset 4 whatever length
					// the reply states.
					for (i = 0; i < 8; i++){
						alarmCode[i] = receiveFrame[4 + i];
					}
					return true;
				}else if(receiveFrame[2] == sendFrame[2] && (receiveFrame[3] & 0X80)==0X80) {
					// A status with bit 7 set is returned through bStatus with no error code.
					// Other mismatches leave bStatus untouched.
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
		// Reads bCnt words from the single answering tag, plus its PC+EPC and four wd bytes. The
		// frame has the same size as UhfReadDataFromSingleTag's, and only the command byte
		// differs.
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
		sendFrame[0] = ModuleCommand.Frame.SE_SOF;
		sendFrame[3] = bAccessPwd[0];
		sendFrame[4] = bAccessPwd[1];
		sendFrame[5] = bAccessPwd[2];
		sendFrame[6] = bAccessPwd[3];
		sendFrame[7] = bBank;
		sendFrame[8] = bPtr[0];

		if ((bPtr[0] & 0X80) == 0X00) {
			sendFrame[9] = bCnt;
			if ((flagCrc & 0X01) == 0X01) {
				sendFrame[1] = 0X0B;
				sendFrame[2] = (byte) 0X9B;
				byte[] crcInput = new byte[9];
				for (int i = 0; i < 9; i++) {
					crcInput[i] = sendFrame[i + 1];
				}
				crcOutput = comm.CRC16Calculation(crcInput);
				sendFrame[10] = crcOutput[0];
				sendFrame[11] = crcOutput[1];
				sendFrame[12] = ModuleCommand.Frame.SE_EOF;
				sendLen = 13;
			} else {
				sendFrame[1] = 0X09;
				sendFrame[2] = ModuleCommand.Command.RLM_READ_TEMPERATURE;
				sendFrame[10] = ModuleCommand.Frame.SE_EOF;
				sendLen = 11;
			}
		}
		else {
			sendFrame[9] = bPtr[1];
			sendFrame[10] = bCnt;
			if ((flagCrc & 0X01) == 0X01) {
				sendFrame[1] = 0X0C;
				sendFrame[2] = (byte) 0X9B;
				byte[] crcInput = new byte[10];
				for (int i = 0; i < 10; i++) {
					crcInput[i] = sendFrame[i + 1];
				}
				crcOutput = comm.CRC16Calculation(crcInput);
				sendFrame[11] = crcOutput[0];
				sendFrame[12] = crcOutput[1];
				sendFrame[13] = ModuleCommand.Frame.SE_EOF;
				sendLen = 14;
			} else {
				sendFrame[1] = 0X0A;
				sendFrame[2] = ModuleCommand.Command.RLM_READ_TEMPERATURE;
				sendFrame[11] = ModuleCommand.Frame.SE_EOF;
				sendLen = 12;
			}
		}

		///////////////////////////////////Send command data/////////////////////////////////
		if (comm.SendCommand(sendFrame, sendLen)) {
			///////////////////////////Received data packet///////////////////////
			if (comm.ReceiveCommand(receiveFrame, dataLen, ModuleCommand.WaitTime.WAITTIME_LONG)) {
				// bStatus takes the reply's byte 3 as soon as any frame arrives, even one with a
				// different command byte.
				bStatus[0] = receiveFrame[3];
				////////////////////parse the data if commands are successfully executed /////////////////////
				if (receiveFrame[2] == sendFrame[2] && (receiveFrame[3] & 0XFF) == 0X00) {
					bErrorCode[0] = (byte) 0XFF;
					for(int i = 0; i < bCnt * 2; i++){
						bReadData[i] = receiveFrame[4 + i];
					}
					// The PC byte follows the data, and the four wd bytes follow the UII. bCnt 2
					// with a 14-byte UII puts wd at offsets 22 to 25.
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
					// Status 0x8F still delivers the data and the PC+EPC, but not wd, and returns
					// false.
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
					// Exact status 0x81 carries the tag error code. Any other status or echo falls
					// through to set bErrorCode to 0xFF.
					bErrorCode[0] = receiveFrame[4];
					return false;
				}
			}
		}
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
		// Returns four wd bytes from offset 4 when the reply echoes the command with status 0x00;
		// otherwise nothing is filled.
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
		sendFrame[0] = ModuleCommand.Frame.SE_SOF;

		if ((flagCrc & 0X01) == 0X01) {
			sendFrame[1] = 0X04;
			sendFrame[2] = (byte) 0XEF;
			byte[] crcInput = new byte[]{sendFrame[1], sendFrame[2]};
			crcOutput = comm.CRC16Calculation(crcInput);
			sendFrame[3] = crcOutput[0];
			sendFrame[4] = crcOutput[1];
			sendFrame[5] = ModuleCommand.Frame.SE_EOF;
			sendLen = 6;
		}
		else {
			sendFrame[1] = 0X02;
			sendFrame[2] = ModuleCommand.Command.RLM_GET_TEMPERATURE;
			sendFrame[3] = ModuleCommand.Frame.SE_EOF;
			sendLen = 4;
		}

		///////////////////////////////////Send command data///////////////////////
		if (comm.SendCommand(sendFrame, sendLen)) {
			///////////////////////////////////Received data packet///////////////////////////////
			if (comm.ReceiveCommand(receiveFrame, dataLen, ModuleCommand.WaitTime.WAITTIME_LONG)) {
				//////////////////////////////////parse data if commands are successfully executed /////////////////////
				if (receiveFrame[2] == sendFrame[2] && (receiveFrame[3] & 0XFF) == 0X00) {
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
