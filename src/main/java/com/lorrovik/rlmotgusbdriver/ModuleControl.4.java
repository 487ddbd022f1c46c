package com.lorrovik.rlmotgusbdriver;

public class ModuleControl{
	
    /**
     * Every method shares this one Comm, and nothing here serializes calls. Each send and its
     * reply must not be interleaved with another call.
     */
    private static Comm comm = new Comm();	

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
			
		// Frame layout: 0xAA header, FrameLen, command, body, optional CRC16 (LSB first), then the
		// 0x55 end byte. FrameLen always equals selen - 2, counting from the command through the
		// end byte. With CRC on, the command has bit 7 set (0x25 becomes 0xA5).
		SeFrame[0]=(byte)0xAA;
		//SeFrame[1]	//FrameLen
		//SeFrame[2]	//Command 0x25 or 0xA5
		SeFrame[3] = bAccessPwd[0];
	    SeFrame[4] = bAccessPwd[1];
	    SeFrame[5] = bAccessPwd[2];
	    SeFrame[6] = bAccessPwd[3];
	    SeFrame[7] = bBank;	     
	    SeFrame[8] = bPtr[0];	   
	    // A clear high bit in bPtr[0] means a one-byte pointer. A set bit means bPtr[1] follows,
	    // so every later field sits one byte further on.
	    if((bPtr[0]&0x80) ==0) {
			SeFrame[9] = bCnt;		    
		    for (int i=0;i<bCnt*2;i++) {
		    	SeFrame[10+i]=bWriteData[i];
		    }	
		    if ((flagCrc & 0x01) == 0x01) {
		    	// For example, bCnt = 2 gives FrameLen 0x0F and selen 17.
		    	SeFrame[1]=(byte)(0x0B+bCnt*2);
		    	SeFrame[2]=(byte)0xA5;
		    	// The CRC covers SeFrame[1] (FrameLen) through the last data byte, which is
		    	// FrameLen - 2 bytes, e.g. 13 for bCnt = 2.
		    	CrcInput=new byte[9+bCnt*2];
		    	for (int i=0;i<9+bCnt*2;i++)
		    		CrcInput[i] = SeFrame[i+1];
				CrcOutput = comm.CRC16Calculation(CrcInput);
				SeFrame[10+bCnt*2] = CrcOutput[0];  //CRC-LSB
				SeFrame[11+bCnt*2] = CrcOutput[1];  //CRC-MSB		
				SeFrame[12+bCnt*2] = (byte)0x55;	//EndByte
				selen = 13+bCnt*2;				
			}
		    else {
		    	SeFrame[1]=(byte)(0x09+bCnt*2);
			  	SeFrame[2]=(byte)0x25;
			  	SeFrame[10+bCnt*2]=(byte)0x55;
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
					SeFrame[13+bCnt*2] = (byte)0x55;	//EndByte
					selen = 14+bCnt*2;				
			}
			else {
			    	SeFrame[1]=(byte)(0x0A+bCnt*2);
			  	SeFrame[2]=(byte)0x25;
			  	SeFrame[11+bCnt*2]=(byte)0x55;
			  	selen = 12+bCnt*2;
			   	}
	        }
	    
	    // On a send or receive failure bStatus is left untouched. Only bErrorCode (0xFF) and
	    // bWriteLen (0) are set.
	    if (comm.SendCommand(SeFrame,selen)==false)
	    {
	        bErrorCode[0] = (byte)0xFF;               
	        bWriteLen[0]=0x00;
	        return false;
	    }
	    if(comm.ReceiveCommand(ReFrame,dataLen,2000)==false)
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
	    		// The UII length is the reply's FrameLen minus the non-UII bytes. With CRC off the
	    		// subtraction is 3 instead of 5.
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
	        bErrorCode[0] = ReFrame[4];   
	        bStatus[0] = (byte)0x81;
	        bWriteLen[0]=ReFrame[5];
	    	// On 0x81 the UII starts at ReFrame[6]. The top five bits of its first byte give a
	    	// word count, and one more word is added for that leading word itself. For example,
	    	// 0x30 gives (6+1)*2 = 14 bytes.
	    	byte bLen = (byte) ((((int)(ReFrame[6]&0xFF)>>3)+1)*2); 
	    	for(int k=0;k<bLen;k++)
	    		bUii[k] = ReFrame[6+k];
	    	return false;
	    }
	    else if(((ReFrame[2] ==SeFrame[2])&&((ReFrame[3] & 0xFF)==0x82))) {    
	    	bErrorCode[0] = (byte)0xFF;  
	    	bStatus[0] = (byte)0x82;
	    	bWriteLen[0]=ReFrame[4];   
	    	// This uses the same length rule as the 0x81 case. The reply has no error code byte
	    	// here, so the UII starts one byte earlier, at ReFrame[5].
	    	byte bLen = (byte) ((((int)(ReFrame[5]&0xFF)>>3)+1)*2); 
	    	for(int k=0;k<bLen;k++)
	    	    bUii[k] = ReFrame[5+k];	    	    			
	    	return false;		        
		}	           
	    else {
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

		// Each flag is 0 or 1 and adds one byte to every later offset and to FrameLen.
		byte bPtr1_flg=0;
		byte bPtr2_flg=0;
		// This counts the option byte plus the payload: 1+2 when option bit 0 is clear, 1+5 when
		// it is set.
		byte bPayLoadLen=3; //3 or 6
			
		SeFrame[0]=(byte)0xAA;
		//SeFrame[1]	//FrameLen
		//SeFrame[2]	//Command 0x26 or 0xA6
		SeFrame[3] = bAccessPwd[0];
	    SeFrame[4] = bAccessPwd[1];
	    SeFrame[5] = bAccessPwd[2];
	    SeFrame[6] = bAccessPwd[3];
	    SeFrame[7] = bBank;	     
	    SeFrame[8] = bPtr[0];	 
	    if((bPtr[0]&0x80) ==0x80) {
			bPtr1_flg=1;
	    } 
	    
	    SeFrame[9+bPtr1_flg] = bCnt;	
	    SeFrame[10+bPtr1_flg]= bOption;	
	    if ((bOption&0x01) == 0x00) {
	    	SeFrame[11+bPtr1_flg]= bPayLoad[0];
	    	SeFrame[12+bPtr1_flg]= bPayLoad[1];	
	    } else {
	        bPayLoadLen=6;
	        SeFrame[11+bPtr1_flg]= bPayLoad[0];
	    	SeFrame[12+bPtr1_flg]= bPayLoad[1];	
	    	// Bit 7 of bPayLoad[1] marks a second pointer byte, which makes the payload one byte
	    	// longer.
	    	if((SeFrame[12+bPtr1_flg]&0x80) ==0x80)
				bPtr2_flg=1;	
	    	SeFrame[13+bPtr1_flg]= bPayLoad[2];
	    	SeFrame[14+bPtr1_flg]= bPayLoad[3];
	    	SeFrame[15+bPtr1_flg]= bPayLoad[4];	
	    	// When bPtr2_flg is 0 this rewrites SeFrame[15] with the same byte. When it is 1 it
	    	// appends bPayLoad[5].
	    	SeFrame[15+bPtr1_flg+bPtr2_flg]= bPayLoad[4+bPtr2_flg];				    		    		    		    	
	    }
				
		if ((flagCrc & 0x01) == 0x01) {
			// For example, a one-byte pointer with option bit 0 clear gives FrameLen 0x0B+3 = 14
			// and selen 16.
			SeFrame[1]=(byte)(0x0B+bPtr1_flg+bPayLoadLen+bPtr2_flg);
	    	SeFrame[2]=(byte)0xA6;	    	
		    CrcInput=new byte[9+bPtr1_flg+bPayLoadLen+bPtr2_flg];
		    	for (int i=0;i<9+bPtr1_flg+bPayLoadLen+bPtr2_flg;i++)
		    		CrcInput[i] = SeFrame[i+1];
			CrcOutput = comm.CRC16Calculation(CrcInput);
			SeFrame[10+bPtr1_flg+bPayLoadLen+bPtr2_flg] = CrcOutput[0]; //CRC-LSB
			SeFrame[11+bPtr1_flg+bPayLoadLen+bPtr2_flg] = CrcOutput[1]; //CRC-MSB		
			SeFrame[12+bPtr1_flg+bPayLoadLen+bPtr2_flg] = (byte)0x55;	//EndByte
			selen = 13+bPtr1_flg+bPayLoadLen+bPtr2_flg;				
		}
	    else {
	    	SeFrame[1]=(byte)(0x09+bPtr1_flg+bPayLoadLen+bPtr2_flg);
		  	SeFrame[2]=(byte)0x26;
		  	SeFrame[10+bPtr1_flg+bPayLoadLen+bPtr2_flg]=(byte)0x55;
		  	selen = 11+bPtr1_flg+bPayLoadLen+bPtr2_flg;
	    	}	 
		 	    
	    if (comm.SendCommand(SeFrame,selen)==false)
	        return false;
	    
	    if(comm.ReceiveCommand(ReFrame,dataLen,800)==false) 
	        return false;
	  	    
	    else if((ReFrame[2] ==SeFrame[2])&&(((int)(ReFrame[3]&0xFF)==0x01))) {	   	    	   	      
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
		byte[] ReFrame = new byte[1024];
		int []dataLen = new int[1];		
		byte EBV_flg=0; 
		
		if (comm.ReceiveCommand(ReFrame,dataLen,800)) {
	        // Bit 7 of the length byte marks a two-byte length, which shifts every later field by
	        // one.
	        if((ReFrame[1]&0x80)==0x80) {//EBV format
	        	EBV_flg=1;
	        } 
	        // Masking bit 7 accepts the command with or without the CRC flag.
	        if((ReFrame[2+EBV_flg]&0x7F)!=0x26) {
		       return false;
		    } else {
		    	// Any other status still returns true, with all outputs left unchanged.
		    	if(((int)(ReFrame[3+EBV_flg]&0xFF))==0x00 || ((int)(ReFrame[3+EBV_flg]&0xFF))==0x01) {
		    	    bStatus[0]=	ReFrame[3+EBV_flg];
		    	    // The first bank's length is two bytes, MSB first, at offsets 4 and 5. Its
		    	    // data follow from offset 6.
		    	    byte bData1_Len = (byte) (((int)(ReFrame[4+EBV_flg]&0xFF)<<8)+(int)(ReFrame[5+EBV_flg]&0xFF));
		    	    bfDataLen[0] = (byte) (bData1_Len>>8);
		    	    bfDataLen[1] = bData1_Len;
		    	    for(int k=0;k<bData1_Len;k++)
		    	        bfReadData[k] = ReFrame[6+EBV_flg+k];		    
		    	    byte bData2_Len;
		    	    if(((int)(ReFrame[3+EBV_flg]&0xFF))==0x01) {
		    	    	// The second bank's two-byte length sits right after the first bank's
		    	    	// data.
		    	    	bData2_Len = (byte) (((int)(ReFrame[6+EBV_flg+bData1_Len]&0xFF)<<8)+(int)(ReFrame[7+EBV_flg+bData1_Len]&0xFF));
		    	        for(int k=0;k<bData2_Len;k++)
		    	            bsReadData[k] = ReFrame[8+EBV_flg+bData1_Len+k];
		    	        bsDataLen[0] = ReFrame[6+EBV_flg+bData1_Len];
		    	        bsDataLen[1] = ReFrame[7+EBV_flg+bData1_Len];
		    	        // This adds the two length bytes so the UII offset below skips them.
		    	        bData2_Len += 2;
		    	    }
		    	    else
		    	    	bData2_Len =0;
		    	    // The UII length comes from its first byte, as in the write reply: the top
		    	    // five bits count words, plus one word.
		    	    bLenUii[0] = (byte) ((((int)(ReFrame[6+EBV_flg+bData1_Len+bData2_Len]&0xFF)>>3)+1)*2); 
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
		
	public static boolean UhfGetRegister(int RADD,int RLEN,  byte[] bStatus,byte[] bReg,byte flagCrc) {
				
		byte[] SeFrame = new byte[1024];	
		byte[] ReFrame = new byte[1024];
		int selen=0;		
		byte []CrcInput;
		byte []CrcOutput = new byte[2];	
		int []dataLen = new int[1];
		int EBV_value;
		byte NV_len;
			
		SeFrame[0]=(byte)0xAA;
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
			SeFrame[9] = (byte)0x55;	//EndByte
			selen = 10;	
			// This is the expected reply FrameLen: register bytes plus 5 with CRC, or plus 3
			// without. Above 127 the reply uses a two-byte length, and NV_len shifts every reply
			// offset.
			EBV_value=5+RLEN;
	    }	else {
	      	SeFrame[1] = 0x06;
		  	SeFrame[2] = (byte)0x30;
		  	SeFrame[7] = (byte)0x55;
		  	selen = 8;
		  	EBV_value=3+RLEN;
		}

	    // RLEN 0 reads up to address 512, so RADD 0x100 copies 256 bytes. The reply is then taken
	    // to use a two-byte length.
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
		  
	    if(comm.ReceiveCommand(ReFrame,dataLen,800)==false)
	    {
	      bStatus[0] = (byte)0xFF;
	      return false;        
	    }    
		else if((ReFrame[2+NV_len] ==SeFrame[2])&&(((int)(ReFrame[3+NV_len]&0xFF))==0x00)) {   
		    // bReg must hold RLEN bytes, or 512 - RADD when RLEN was 0.
		    for (int i=0;i<RLEN;i++) bReg[i]=ReFrame[4+NV_len+i];	    	
		    bStatus[0] = ReFrame[3+NV_len];
			return true;	 
		}
		else if((ReFrame[2+NV_len] ==SeFrame[2])&&(((int)(ReFrame[3+NV_len]&0xFF))!=0x00)) {
		    bStatus[0] = ReFrame[3+NV_len];   
			return false;
		}    	               
		else {		    
	    	// A mismatched command echo sets 0xFF, the same as a link failure.
	    	bStatus[0] = (byte)0xFF;
			return false;
		}
	}

		
	public static boolean UhfSetRegister(int RADD,int RLEN,byte[] bRegData,  byte[] bStatus,byte flagCrc) {			
		byte[] SeFrame = new byte[1024];	
		byte[] ReFrame = new byte[1024];
		int selen=0;		
		byte []CrcInput;
		byte []CrcOutput = new byte[2];	
		int []dataLen = new int[1];
		int EBV_value;
		byte NV_len;			
		SeFrame[0]=(byte)0xAA;
		//SeFrame[1]
		//SeFrame[2]	//Command 0x31 or 0xB1
		if ((flagCrc & 0x01) == 0x01) {
			// FrameLen is the register bytes plus the command, four address/length bytes, the CRC
			// and the end byte.
			EBV_value = 8+RLEN;
			if (EBV_value>127) {
				// Above 127 the length takes two bytes: a high byte with bit 7 set, then the low
				// seven bits. NV_len then moves every later field. For example, RLEN 130 gives
				// 138, sent as 0x81 0x0A.
				SeFrame[1] = (byte) (0x80 |(EBV_value+1>>7));
				SeFrame[2] = (byte) (0x7F & EBV_value);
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
	    	// The CRC covers SeFrame[1] up to the last register byte.
	    	CrcInput=new byte[EBV_value+NV_len-2];
	    	for (int i=0;i<EBV_value+NV_len-2;i++)
	    		CrcInput[i] = SeFrame[i+1];
			CrcOutput = comm.CRC16Calculation(CrcInput);
			SeFrame[EBV_value+NV_len-1] = CrcOutput[0]; //CRC-LSB			
			SeFrame[EBV_value+NV_len] = CrcOutput[1]; //CRC-MSB
	    	SeFrame[EBV_value+NV_len+1] = (byte)0x55;	//EndByte
	    	selen = EBV_value+NV_len+2;	
		}
	    else {
	        EBV_value=6+RLEN;
	     	if (EBV_value>127) {
	     		SeFrame[1] = (byte) (0x80 |(EBV_value+1>>7));
	     		SeFrame[2] = (byte) (0x7F & EBV_value);
	     		NV_len = 1;
	     	}
	 		else {
	 			SeFrame[1] = (byte) EBV_value;
	 			NV_len = 0;
	 		}
	     	SeFrame[2+NV_len] = 0x31;
	     	SeFrame[3+NV_len] = (byte)(RADD>>8);
	     	SeFrame[4+NV_len] = (byte)RADD;
	    	SeFrame[5+NV_len] = (byte)(RLEN>>8);
	    	SeFrame[6+NV_len] = (byte)RLEN; 
	    	for(int k=0;k<RLEN;k++)
	    		SeFrame[7+NV_len+k] = bRegData[k];
	    	SeFrame[EBV_value+NV_len+1] = (byte)0x55;			  	
	    	selen = EBV_value+NV_len+2;
		}
		
	    if (comm.SendCommand(SeFrame,selen)==false)
		    return false;
			  
		if(comm.ReceiveCommand(ReFrame,dataLen,800)==false)
		    return false;        
		    
		else if (((ReFrame[2] ==SeFrame[2+NV_len])&&((int)(ReFrame[3]&0xFF))==0x00)){    
		    bStatus[0] = (byte) 0x00;
		    return true;		        
		}
		else if (((ReFrame[2] ==SeFrame[2+NV_len])&&((int)(ReFrame[3]&0xFF))!=0x00)) {
	    	bStatus[0] = ReFrame[3];
		    return false;    			        
		}	                
		else {		    
		    return false;
		}	   
	}		
	
	public static boolean UhfResetRegister(byte flagCrc) {			
		byte[] SeFrame = new byte[1024];	
		byte[] ReFrame = new byte[1024];
		int selen=0;		
		byte []CrcInput;
		byte []CrcOutput = new byte[2];	
		int []dataLen = new int[1];

		SeFrame[0]=(byte)0xAA;
		//SeFrame[1]
		//SeFrame[2]	//Command 0x32 or 0xB2
		if ((flagCrc & 0x01) == 0x01) {
			SeFrame[1] = 0x04;
	    	SeFrame[2] = (byte)0xB2;	    	
		    // The CRC covers just FrameLen and the command byte.
		    CrcInput=new byte[2];
		    	for (int i=0;i<2;i++)
		    		CrcInput[i] = SeFrame[i+1];
			CrcOutput = comm.CRC16Calculation(CrcInput);
			SeFrame[3] = CrcOutput[0]; //CRC-LSB
			SeFrame[4] = CrcOutput[1]; //CRC-MSB		
			SeFrame[5] = (byte)0x55;	//EndByte
			selen = 6;	
		}
	    else {
	      	SeFrame[1] = 0x02;
		  	SeFrame[2] = 0x32;
		  	SeFrame[3] = (byte)0x55;
		  	selen = 4;
		}

	    if (comm.SendCommand(SeFrame,selen)==false)
		    return false;
			  
		if(comm.ReceiveCommand(ReFrame,dataLen,800)==false)
		    return false;        
		    		
		else if (((ReFrame[2] ==SeFrame[2])&&((int)(ReFrame[3]&0xFF))==0x00)) {    
		    return true;		        
		}
		else if (((ReFrame[2] ==SeFrame[2])&&((int)(ReFrame[3]&0xFF))!=0x00)) { 
		    return false;     			
		}	                
		else {   	    	
			return false;    	
		}	   
	}
	
	
	public static boolean UhfSaveRegister(byte flagCrc) {			
		byte[] SeFrame = new byte[1024];	
		byte[] ReFrame = new byte[1024];
		int selen=0;		
		byte []CrcInput;
		byte []CrcOutput = new byte[2];	
		int []dataLen = new int[1];

		SeFrame[0]=(byte)0xAA;		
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
			SeFrame[5] = (byte)0x55;	//EndByte
			selen = 6;	
		}
	    else {
	      	SeFrame[1] = 0x02;
		  	SeFrame[2] = 0x33;
		  	SeFrame[3] = (byte)0x55;
		  	selen = 4;		  			  
		}

	    if (comm.SendCommand(SeFrame,selen)==false)
		    return false;
			  
		if(comm.ReceiveCommand(ReFrame,dataLen,800)==false)
		    return false;        
		    	
		else if (((ReFrame[2] ==SeFrame[2])&&((int)(ReFrame[3]&0xFF))==0x00)) {    
		    return true;		        
		}
		else if (((ReFrame[2] ==SeFrame[2])&&((int)(ReFrame[3]&0xFF))!=0x00)) {
			return false;     			
		}	                
		else {		    
		    return false;		
		}
	}

	
	public static boolean UhfAddFilter(ModuleCommand.Srecord[] pSrecord,byte[] bStatus,byte flagCrc) {			
		byte[] SeFrame = new byte[1024];	
		byte[] ReFrame = new byte[1024];
		int selen=0;		
		byte []CrcInput;
		byte []CrcOutput = new byte[2];	
		int []dataLen = new int[1];
		byte NV_len=0;

		SeFrame[0]=(byte)0xAA;		
		//SeFrame[1]
		//SeFrame[2]	//Command 0x38 or 0xB8
		SeFrame[3] = pSrecord[0].Sindex;
	    SeFrame[4] = pSrecord[0].Slen;
	    SeFrame[5] = pSrecord[0].Target;
	    SeFrame[6] = pSrecord[0].Action;
	    SeFrame[7] = pSrecord[0].Bank;
	    SeFrame[8] = pSrecord[0].Ptr[0]; //PTR_MSB
	    // Bit 7 of the pointer MSB means a second pointer byte follows.
	    if ((SeFrame[8]&0x80)==0x80) {
	    	SeFrame[9] = pSrecord[0].Ptr[1]; //PTR_LSB
	    	NV_len = 1;
	    }
	    SeFrame[9+NV_len] = pSrecord[0].Len;
	    // Len is the mask length in bits. The mask takes one byte per full 8 bits plus one for any
	    // remainder, so Len 12 sends 2 mask bytes.
	    int MASK_len_I = (int)(SeFrame[9+NV_len]/8);
	    int MASK_len_D = (int)(SeFrame[9+NV_len]%8);
	    int i;
	    for (i=0;i<MASK_len_I;i++)
	    	SeFrame[10+NV_len+i]=pSrecord[0].Mask[i];     	
	    // From here NV_len counts every variable byte: the extra pointer byte plus the mask bytes.
	    NV_len=(byte)(NV_len+i);
	    if (MASK_len_D!=0x00) {
	    	SeFrame[10+NV_len]=pSrecord[0].Mask[i];
	    	NV_len++;
	    }
	    SeFrame[10+NV_len]=pSrecord[0].Trancate;	   
	    
		if ((flagCrc & 0x01) == 0x01) {
			// FrameLen is 0x0C + NV_len, which again equals selen - 2.
			SeFrame[1]=(byte)(0x0C+NV_len);			
	    	SeFrame[2]=(byte)0xB8;	    	
		    CrcInput=new byte[10+NV_len];
		    	for (i=0;i<10+NV_len;i++)
		    		CrcInput[i] = SeFrame[i+1];
			CrcOutput = comm.CRC16Calculation(CrcInput);
			SeFrame[11+NV_len] = CrcOutput[0]; //CRC-LSB
			SeFrame[12+NV_len] = CrcOutput[1]; //CRC-MSB		
			SeFrame[13+NV_len] = (byte)0x55;	//EndByte
			selen = 14+NV_len;			
		}
	    else {
	      	SeFrame[1]=(byte)(0x0A+NV_len);			  			  	
	      	SeFrame[2]=(byte)0x38;
	      	SeFrame[11+NV_len]=(byte)0x55;	
	      	selen = 12+NV_len;			  
		}

	    if (comm.SendCommand(SeFrame,selen)==false)
	    {
	    	bStatus[0] = (byte)0xFF;
		    return false;
	    }
			  
		if(comm.ReceiveCommand(ReFrame,dataLen,800)==false)
		{
			bStatus[0] = (byte)0xFF;
		    return false;        
		}
		    	
		else if (((ReFrame[2] ==SeFrame[2])&&((int)(ReFrame[3]&0xFF))==0x00)) {  
			bStatus[0] = (byte) 0x00;
		    return true;		        
		}
		else {
			bStatus[0] = ReFrame[3]; 
		    return false;     				   
		}
	}
	
	
}
