package com.lorrovik.rlmotgusbdriver;

public class ModuleControl
{
//------------------------------------------------全局变量-----------------------------------------------------------------------------------------------------------------------
	private static Comm comm = new Comm();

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
		
		b_temp =(byte)(bUii[0] & 0x00ff); 
		b_temp = (byte)((b_temp & 0xff)>>3);
		bLenUii = (byte)((b_temp+1)*2); 

		SeFrame[0] = (byte)0xAA;
		SeFrame[3] = bAccessPwd[0];         //【访问密码高字节】
		SeFrame[4] = bAccessPwd[1];         //【访问密码低字节】
		SeFrame[5] = bAccessPwd[2];         //【C1G2访问密码高字节】
		SeFrame[6] = bAccessPwd[3];           //【C1G2访问密码低字节】
		SeFrame[7] = bBank;                   //【C1G2数据区】
		SeFrame[8] = bPtr[0];              //【C1G2起始地址】
		if((bPtr[0]&0x80) == 0)
		{
			SeFrame[9] = bCnt;              //【C1G2写入字数】
			for(j=0;j<bCnt*2;j++)
				SeFrame[10+j] = bWriteData[j];     
			for(j=0;j<bLenUii;j++)
				SeFrame[10 + bCnt*2 + j] = bUii[j];               //【C1G2 EPC】
			if((flagCrc & 0x01) == 1)
			{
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
				SeFrame[12 + bCnt*2 + bLenUii] = (byte)0x55;
				selen = 13 + bCnt*2 + bLenUii;
			}
			else
			{
				SeFrame[1] = (byte)(9 + bCnt*2 + bLenUii);
				SeFrame[2] = (byte)0x19;
				SeFrame[10 + bCnt*2 + bLenUii] = (byte)0x55;
			    selen = 11 + bCnt*2 + bLenUii;
			}
		}
		else
		{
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
			SeFrame[13 + bCnt*2 + bLenUii] = (byte)0x55;
			selen = 14 + bCnt*2 + bLenUii;
		}
		else
		{
			SeFrame[1] = (byte)(10 + bCnt*2 + bLenUii);
			SeFrame[2] = (byte)0x19;
			SeFrame[11 + bCnt*2 + bLenUii] = (byte)0x55;
			selen = 12 + bCnt*2 + bLenUii;
		}
	}

	if(comm.SendCommand(SeFrame,selen))                  //发送命令
	{
		if(comm.ReceiveCommand(ReFrame,datalen,2000))    //接收数据
		{
			if(ReFrame[2] == SeFrame[2] && (ReFrame[3]&0x80) == 0)    //判断地址和CMD标记
			{
				bErrorCode[0] = (byte)0xFF;
				bWriteLen[0] = 0x00;
				bStatus[0] = 0x00;
				for(int i=0;i<bLenUii;i++)
					RuUii[i] = bUii[i];
				if((bBank & 0x03) == 0x01)
				{	
					if(bPtr[0] == 0x00)
					{
						for(int i=0;i<bCnt*2 - 1;i++)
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
				bErrorCode[0] = ReFrame[4];
				bWriteLen[0] = ReFrame[5];
				bStatus[0] = (byte)0x81;
				for(int i=0;i<bLenUii;i++)
					RuUii[i] = bUii[i];
				if((bBank & 0x03) == 0x01 && ReFrame[5] != 0)
				{	
					if(bPtr[0] == 0x00)
					{
						for(int i=0;i<ReFrame[5]*2 - 1;i++)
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
			else if(ReFrame[2] == SeFrame[2] && (ReFrame[3]&0x81) == 0x82)
			{
				bErrorCode[0] = (byte)0xFF;
				bWriteLen[0] = SeFrame[4];
				bStatus[0] = (byte)0x82;
				for(int i=0;i<bLenUii;i++)
					RuUii[i] = bUii[i];
				if((bBank & 0x03) == 0x01 && ReFrame[5] != 0)
				{	
					if(bPtr[0] == 0x00)
					{
						for(int i=0;i<ReFrame[5]*2 - 1;i++)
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

		 SeFrame[0] = (byte)0xAA;                  //帧头
		 SeFrame[3] = bAccessPwd[0];           //【访问密码高字节】
		 SeFrame[4] = bAccessPwd[1];           //【访问密码低字节】
		 SeFrame[5] = bAccessPwd[2];           //【C1G2访问密码高字节】
		 SeFrame[6] = bAccessPwd[3];           //【C1G2访问密码低字节】
		 SeFrame[7] = bBank;                   //【C1G2数据区】
		 SeFrame[8] = bPtr[0];              //【C1G2起始地址】
		 if((bPtr[0]&0x80) == 0)
		 {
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
		  SeFrame[12 + bLenUii] = (byte)0x55;
		  selen = 13 + bLenUii;
		  }
		  else
		  {
		  SeFrame[1] = (byte)(9 + bLenUii);
		  SeFrame[2] = (byte)0x13;
		  SeFrame[10 + bLenUii] = (byte)0x55;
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
			SeFrame[13 + bLenUii] = (byte)0x55;
			selen = 14 + bLenUii;
		   }
		   else
		   {
		    SeFrame[1] = (byte)(10 + bLenUii);
		    SeFrame[2] = (byte)0x13;
		    SeFrame[11 + bLenUii] = (byte)0x55;
			selen = 12 + bLenUii;
		   }
		 }
		 
  
		 if(comm.SendCommand(SeFrame,selen))                  //发送命令
		 {
		  if(comm.ReceiveCommand(ReFrame,datalen,2000))    //接收数据
		  {  
		   int EBV_flg;
		   if((ReFrame[1] & 0x80) == 0x80)
		    EBV_flg = 1;
		   else
		    EBV_flg = 0;
		   if(ReFrame[2+EBV_flg] == SeFrame[2] && (ReFrame[3+EBV_flg]&0x80) == 0)    //判断地址和CMD标记
		   {
			   bErrorCode[0] = (byte)0xFF;
			   int iData_len=(ReFrame[4+EBV_flg]<<8) + ReFrame[5+EBV_flg];
			   bDataLen[0] = ReFrame[4+EBV_flg];
			   bDataLen[1] = ReFrame[5+EBV_flg];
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
		  

		 SeFrame[0] = (byte)0xAA;                  //帧头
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
		   SeFrame[12] = (byte)0x55;
			selen = 13;
		  }
		  else
		  {
			  SeFrame[1] = 0x09;
			  SeFrame[2] = 0x20;
			  SeFrame[10] = (byte)0x55;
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
			SeFrame[13] = (byte)0x55;
		    selen = 14;
		  }
		  else
		  {
			  SeFrame[1] = 10;
			  SeFrame[2] = 0x20;
			  SeFrame[11] = (byte)0x55;
			  selen = 12;
		  }
		 }
		 
  
		 if(comm.SendCommand(SeFrame,selen))                  //发送命令
		 {
		  if(comm.ReceiveCommand(ReFrame,datalen,2000))   //接收数据
		  {
		   int EBV_flg;
		   if((ReFrame[1] & 0x80) == 0x80)
		    EBV_flg = 1;
		   else
		    EBV_flg = 0;
		   if(ReFrame[2+EBV_flg] == SeFrame[2] && (ReFrame[3+EBV_flg]&0x80) == 0)    //判断地址和CMD标记
		   {
			   bErrorCode[0] = (byte)0xFF;
			   int iData_len=(ReFrame[4+EBV_flg]<<8) + ReFrame[5+EBV_flg];
			   bDataLen[0] = ReFrame[4+EBV_flg];
			   bDataLen[1] = ReFrame[5+EBV_flg];
			   if(iData_len < 0 || 6+iData_len+EBV_flg >= ReFrame.length || iData_len > bReadData.length)
			   {
				   return false;
			   }
			   for(int i=0;i<iData_len;i++)
				   bReadData[i] =  ReFrame[6+i+EBV_flg];
			   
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

		 SeFrame[0] = (byte)0xAA;                  //帧头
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
			  SeFrame[12] = (byte)0x55;
			  selen = 13;
		  }
		  else
		  {
			  SeFrame[1] = 9;
			  SeFrame[2] = 0x22;
			  SeFrame[10] = (byte)0x55;
			  selen = 11;
		  }
		 }
		 else
		 {
		  SeFrame[9] = bPtr[1];              //【C1G2起始地址扩展字节】
		  SeFrame[10] = 0x00;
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
		   SeFrame[13] = (byte)0x55;
		   selen = 14;
		  }
		  else
		  {
		   SeFrame[1] = 10;
		   SeFrame[2] = 0x22;
		   SeFrame[11] = (byte)0x55;
		   
		   selen = 12;
		  }
		 }
		 
  
		 if(comm.SendCommand(SeFrame,selen))                  //发送命令
		 {
			 if(selen-2>0x7F)
				 Ebv_flg = 1;
			 else 
				 Ebv_flg = 0;
			 
		  if(comm.ReceiveCommand(ReFrame,datalen,2000))   //接收数据
		  {
		   if(ReFrame[2] == SeFrame[2+Ebv_flg] && (ReFrame[3+Ebv_flg]&0x80) == 0)    //判断地址和CMD标记
		   {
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

		 SeFrame[0] = (byte)0xAA;                  //帧头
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
		  SeFrame[12] = (byte)0x55;
		  selen = 13;
		  }
		  else
		  {
		  SeFrame[1] = 9;
		  SeFrame[2] = 0x23;
		  SeFrame[10] = (byte)0x55;
		  selen = 11;
		  }
		 
		 if(comm.SendCommand(SeFrame,selen))                     //发送命令
		 {
			 if(selen-2>0x7F)
				  Ebv_flg = 1;
			    else 
			     Ebv_flg = 0;
		  if(comm.ReceiveCommand(ReFrame,datalen,2000))      //接收数据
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

		 SeFrame[0] = (byte)0xAA;                  //帧头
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
		  SeFrame[9] = (byte)0x55;
		  selen = 10;
		 }
		 else
		 {
		  SeFrame[1] = 6;
		  SeFrame[2] = 0x24;
		  SeFrame[7] = (byte)0x55;   
		  selen = 8;
		 }
		 
                                 
		 if(comm.SendCommand(SeFrame,selen))                //发送命令
		 {
			 if(selen-2>0x7F)
				  Ebv_flg = 1;
			    else 
			     Ebv_flg = 0;
		  if(comm.ReceiveCommand(ReFrame,datalen,2000))      //接收数据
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
		   bErrorCode[0] = ReFrame[4];
		   
		   return false;
		  }
		 }
		 else
		 {
		  bErrorCode[0] = ReFrame[4];
		  
		  return false;
			 
		 }
		
    }
	
	
}
