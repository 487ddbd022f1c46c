package com.lorrovik.rlmotgusbdriver;

// Static helpers for UHF tag filter, sleep and firmware-update commands:
// each builds a frame, sends it through comm, and parses the reply.
public class ModuleControl {

	private static Comm comm = new Comm();

	public static boolean UhfDeleteFilterByIndex(byte bSindex, byte[] bStatus,
			byte flagCrc) {
		byte[] SeFrame = new byte[1024];
		byte[] ReFrame = new byte[1024];
		int selen = 0;
		byte[] CrcInput;
		byte[] CrcOutput = new byte[2];
		int[] dataLen = new int[1];

		SeFrame[0] = (byte) 0xAA;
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
			SeFrame[6] = 0x55;
			selen = 7;
		} else {
			SeFrame[1] = 0x03;
			SeFrame[2] = (byte) 0x39;
			SeFrame[4] = 0x55;
			selen = 5;
		}

		if (comm.SendCommand(SeFrame, selen)) {
			if (comm.ReceiveCommand(ReFrame, dataLen, 800)) {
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

	public static boolean UhfStartGetFilterByIndex(byte bSindex, byte bSnum,
			byte[] bStatus, byte flagCrc) {
		byte[] SeFrame = new byte[1024];
		byte[] ReFrame = new byte[1024];
		int selen = 0;
		byte[] CrcInput;
		byte[] CrcOutput = new byte[2];
		int[] dataLen = new int[1];

		SeFrame[0] = (byte) 0xAA;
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
			SeFrame[7] = (byte) 0x55;
			selen = 8;
		} else {
			SeFrame[1] = 0x04;
			SeFrame[2] = (byte) 0x3A;
			SeFrame[5] = 0x55;
			selen = 6;
		}

		if (comm.SendCommand(SeFrame, selen)) {
			if (comm.ReceiveCommand(ReFrame, dataLen, 800)) {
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

	public static boolean UhfReadFilterByIndex(byte[] bStatus,
			ModuleCommand.Srecord[] pSrecord) {

		byte[] ReFrame = new byte[1024];
		int[] dataLen = new int[1];
		byte NV_len = 0;
		int MASK_len_I = 0;
		int MASK_len_D = 0;
		byte temp = 0;
		
		if (comm.ReceiveCommand(ReFrame, dataLen, 800)) {
			if (((ReFrame[2] & 0x7E) == 0x3A)
					&& (((ReFrame[3] & 0xFF) == 0)
							|| ((ReFrame[3] & 0xFF) == 1))
					&& (ReFrame[1] > 8)) {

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
				MASK_len_I = (ReFrame[10 + NV_len]) / 8;
				if ((ReFrame[10 + NV_len]) % 8 != 0) {
					MASK_len_D = 1;
				} else {
					MASK_len_D = 0;
				}

				int i = 0;
				for (i = 0; i < MASK_len_I; i++) {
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
				int truncateIndex = (ReFrame[5] & 0xFF) + 3;
				temp = ReFrame[truncateIndex];
				pSrecord[0].Trancate = temp;
				bStatus[0] = ReFrame[3];
				return true;
			}
			if ((ReFrame[2] & 0x7F) == 0x3A) {
				bStatus[0] = ReFrame[3];
				return false;
			}
		}
		bStatus[0] = (byte) 0xFF;
		return false;
	}

	public static boolean UhfSelectFilterByIndex(byte bSindex, byte bSnum,
			byte[] bStatus, byte flagCrc) {
		byte[] SeFrame = new byte[1024];
		byte[] ReFrame = new byte[1024];
		int selen = 0;
		byte[] CrcInput;
		byte[] CrcOutput = new byte[2];
		int[] dataLen = new int[1];

		SeFrame[0] = (byte) 0xAA;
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
			SeFrame[7] = (byte) 0x55;
			selen = 8;
		} else {
			SeFrame[1] = 0x04;
			SeFrame[2] = (byte) 0x3b;
			SeFrame[5] = 0x55;
			selen = 6;
		}

		if (comm.SendCommand(SeFrame, selen)) {
			if (comm.ReceiveCommand(ReFrame, dataLen, 800)) {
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

	public static boolean UhfEnterSleepMode(byte flagCrc) {
		byte[] SeFrame = new byte[1024];
		byte[] ReFrame = new byte[1024];
		int selen = 0;
		byte[] CrcInput;
		byte[] CrcOutput = new byte[2];
		int[] dataLen = new int[1];

		SeFrame[0] = (byte) 0xAA;
		if ((flagCrc & 0x01) == 1) {

			SeFrame[1] = 0x04;
			SeFrame[2] = (byte) 0xD0;
			CrcInput = new byte[2];
			CrcInput[0] = SeFrame[1];
			CrcInput[1] = SeFrame[2];
			CrcOutput = comm.CRC16Calculation(CrcInput);
			SeFrame[3] = CrcOutput[0];
			SeFrame[4] = CrcOutput[1];
			SeFrame[5] = 0x55;
			selen = 6;
		} else {
			SeFrame[1] = 0x02;
			SeFrame[2] = (byte) 0x50;
			SeFrame[3] = 0x55;
			selen = 4;
		}

		if (comm.SendCommand(SeFrame, selen)) {
			if (comm.ReceiveCommand(ReFrame, dataLen, 800)) {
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

	public static boolean UhfUpdateInit(byte[] bStatus, byte[] RN32,
			byte flagCrc) {
		byte[] SeFrame = new byte[1024];
		byte[] ReFrame = new byte[1024];
		int selen = 0;
		byte[] CrcInput;
		byte[] CrcOutput = new byte[2];
		int[] dataLen = new int[1];

		SeFrame[0] = (byte) 0xAA;
		if ((flagCrc & 0x01) == 1) {

			SeFrame[1] = 0x04;
			SeFrame[2] = (byte) 0xD3;
			CrcInput = new byte[2];
			CrcInput[0] = SeFrame[1];
			CrcInput[1] = SeFrame[2];
			CrcOutput = comm.CRC16Calculation(CrcInput);
			SeFrame[3] = CrcOutput[0];
			SeFrame[4] = CrcOutput[1];
			SeFrame[5] = 0x55;
			selen = 6;
		} else {
			SeFrame[1] = 0x02;
			SeFrame[2] = (byte) 0x53;
			SeFrame[3] = 0x55;
			selen = 4;
		}

		if (comm.SendCommand(SeFrame, selen)) {
			if (comm.ReceiveCommand(ReFrame, dataLen, 2000)) {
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

	public static boolean UhfUpdateSendRN32(byte[] RN32, byte[] bStatus,
			byte flagCrc) {
		byte[] SeFrame = new byte[1024];
		byte[] ReFrame = new byte[1024];
		int selen = 0;
		byte[] CrcInput;
		byte[] CrcOutput = new byte[2];
		int[] dataLen = new int[1];

		SeFrame[0] = (byte) 0xAA;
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
			SeFrame[9] = 0x55;
			selen = 10;
		} else {
			SeFrame[1] = 0x06;
			SeFrame[2] = (byte) 0x54;
			SeFrame[7] = 0x55;
			selen = 8;
		}

		if (comm.SendCommand(SeFrame, selen)) {
			if (comm.ReceiveCommand(ReFrame, dataLen, 2000)) {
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

	public static boolean UhfUpdateSendSize(byte[] bStatus, byte[] FILESIZE,
			byte flagCrc) {
		byte[] SeFrame = new byte[1024];
		byte[] ReFrame = new byte[1024];
		int selen = 0;
		byte[] CrcInput;
		byte[] CrcOutput = new byte[2];
		int[] dataLen = new int[1];

		SeFrame[0] = (byte) 0xAA;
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
			SeFrame[9] = 0x55;
			selen = 10;
		} else {
			SeFrame[1] = 0x06;
			SeFrame[2] = (byte) 0x56;
			SeFrame[7] = 0x55;
			selen = 8;
		}

		if (comm.SendCommand(SeFrame, selen)) {
			if (comm.ReceiveCommand(ReFrame, dataLen, 2000)) {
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

	public static boolean UhfUpdateSendData(byte[] bStatus, byte PACKNUM,
			byte LASTPACK, int iDataLen, byte[] TRANDATA, byte flagCrc) {
		byte[] SeFrame = new byte[2048];
		byte[] ReFrame = new byte[2048];
		int selen = 0;
		byte[] CrcInput;
		byte[] CrcOutput = new byte[2];
		int[] dataLen = new int[1];
		int EBV_flg = 0;

		SeFrame[0] = (byte) 0xAA;

		if ((flagCrc & 0x01) == 1) {

			int len = 6 + iDataLen;
			// Lengths above 127 are EBV-coded over two bytes
			if (len > 127) {
				EBV_flg = 1;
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

			CrcInput = new byte[4 + iDataLen + EBV_flg];
			for (int i = 0; i < (4 + iDataLen + EBV_flg); i++) {
				CrcInput[i] = SeFrame[i + 1];
			}
			CrcOutput = comm.CRC16Calculation(CrcInput);
			SeFrame[5 + iDataLen + EBV_flg] = CrcOutput[0];
			SeFrame[6 + iDataLen + EBV_flg] = CrcOutput[1];
			SeFrame[7 + iDataLen + EBV_flg] = 0x55;
			selen = 8 + iDataLen + EBV_flg;
		} else {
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

			SeFrame[2 + EBV_flg] = (byte) 0x57;
			SeFrame[3 + EBV_flg] = PACKNUM;
			SeFrame[4 + EBV_flg] = LASTPACK;
			for (int i = 0; i < iDataLen; i++) {
				SeFrame[5 + EBV_flg + i] = TRANDATA[i];
			}
			SeFrame[5 + iDataLen + EBV_flg] = 0x55;
			selen = 6 + iDataLen + EBV_flg;
		}
		if (comm.SendCommand(SeFrame, selen)) {
			if (comm.ReceiveCommand(ReFrame, dataLen, 2000)) {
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

	public static boolean UhfUpdateCommit(byte[] bStatus, byte flagCrc) {
		byte[] SeFrame = new byte[1024];
		byte[] ReFrame = new byte[1024];
		int selen = 0;
		byte[] CrcInput;
		byte[] CrcOutput = new byte[2];
		int[] dataLen = new int[1];

		SeFrame[0] = (byte) 0xAA;
		if ((flagCrc & 0x01) == 1) {

			SeFrame[1] = 0x04;
			SeFrame[2] = (byte) 0xD8;
			CrcInput = new byte[2];
			CrcInput[0] = SeFrame[1];
			CrcInput[1] = SeFrame[2];
			CrcOutput = comm.CRC16Calculation(CrcInput);
			SeFrame[3] = CrcOutput[0];
			SeFrame[4] = CrcOutput[1];
			SeFrame[5] = 0x55;
			selen = 6;
		} else {
			SeFrame[1] = 0x02;
			SeFrame[2] = (byte) 0x58;
			SeFrame[3] = 0x55;
			selen = 4;
		}

		if (comm.SendCommand(SeFrame, selen)) {
			if (comm.ReceiveCommand(ReFrame, dataLen, 2000)) {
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

	public static boolean UhfGetUiiFromSingleTag(byte[] bLenUii, byte[] bUii) {
		byte[] ReFrame = new byte[1024];
		int[] dataLen = new int[1];

		if (comm.ReceiveCommand(ReFrame, dataLen, 800)) {
			if ((ReFrame[2] == 0x18) || (ReFrame[2] == 0x10)
					|| (ReFrame[2] == 0x11)) {
				if (ReFrame[3] == 0) {
					// UII length in bytes comes from the PC word's length field
					byte len = (byte) ((((int) ReFrame[4] & 0xFF) >> 3) + 1);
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

	public static boolean UhfLoadImageByEPC(byte[] bApwd, byte[] bTid,
			byte[] bReserved, byte[] bEpc, byte[] bUser, byte[] bUii,
			byte[] bStatus, byte[] bErrorCode, byte flagCrc) {
		byte[] SeFrame = new byte[1024];
		byte[] ReFrame = new byte[1024];
		byte[] CrcInput;
		byte[] CrcOutput = new byte[2];
		int[] dataLen = new int[1];

		byte bLenUii = (byte) ((((int) bUii[0] & 0xFF) >> 3) + 1);
		bLenUii = (byte) (bLenUii * 2);

		int selen_temp = 96 + bLenUii;

		if ((flagCrc & 0x01) == 1) {
			selen_temp += 2;
		}
		byte EBV_flg_Se = 0;

		SeFrame[0] = (byte) 0xAA;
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
			CrcInput = new byte[96 + EBV_flg_Se + bLenUii];
			for (int i = 0; i < (96 + EBV_flg_Se + bLenUii); i++) {
				CrcInput[i] = SeFrame[i + 1];
			}
			CrcOutput = comm.CRC16Calculation(CrcInput);
			SeFrame[97 + EBV_flg_Se + bLenUii] = CrcOutput[0];
			SeFrame[98 + EBV_flg_Se + bLenUii] = CrcOutput[1];
			SeFrame[99 + EBV_flg_Se + bLenUii] = 0x55;
			selen = 100 + EBV_flg_Se + bLenUii;
		} else {
			SeFrame[2 + EBV_flg_Se] = 0x5B;
			SeFrame[97 + EBV_flg_Se + bLenUii] = 0x55;
			selen = 98 + EBV_flg_Se + bLenUii;
		}
		if (comm.SendCommand(SeFrame, selen)) {
			if (comm.ReceiveCommand(ReFrame, dataLen, 2000)) {
				if ((ReFrame[2] == SeFrame[2 + EBV_flg_Se])
						&& ((ReFrame[3] & 0x80) == 0)) {
					bStatus[0] = 0;
					return true;
				} else if ((ReFrame[2] == SeFrame[2 + EBV_flg_Se])
						&& ((ReFrame[3] & 0x80) == 0x80)) {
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
}
