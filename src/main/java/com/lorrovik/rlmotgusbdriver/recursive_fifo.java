/*
 * Keeps bytes in a fixed-size ring buffer that setByte or insert fill and getByte drains, with
 * both index moves wrapping through getNextIndex. While isOverflow is set, inIndex marks the last
 * slot written rather than the next free one. While isEmpty is set, outIndex marks the last slot
 * read rather than the next unread one.
 */
package com.lorrovik.rlmotgusbdriver;

public class recursive_fifo
{
    private byte[] fifo = null;
    private int fifo_len = 0;
    private int inIndex = 0;
    private int outIndex = 0;
    public boolean isOverflow = false;
    public boolean isEmpty = true;
    /**
     * isValid separates a stored 0 byte from the 0 that getByte returns when nothing is stored.
     */
    public boolean isValid = false;

    public recursive_fifo(int len) 
    {
        this.fifo_len = len;
        this.fifo = new byte[this.fifo_len];

        inIndex = 0;
        outIndex = this.fifo_len - 1;
    }

    public boolean insert(byte[] data, int num)
    {
    	int i;
   	
        for (i = 0; i <  num; i++)
        {
            setByte(data[i]);

            if (isOverflow)
            {
                // Returns false once the buffer is full: the byte that filled it is kept, but
                // later bytes in data are not tried.
                return false;
            }
        }
        return true;
    }

    public void setByte(byte data)
    {
        int tmp = getNextIndex(inIndex);
        
        if (isOverflow)
        {
            if (tmp == outIndex)
            {
                return;
            }

            inIndex = tmp;

            tmp = getNextIndex(inIndex);
        }

        fifo[inIndex] = data;
        // With length 4 from the start, writes fill slots 0, 1 and 2, and the third write sets
        // isOverflow. Any further bytes are dropped until getByte frees a slot.
        if (tmp == outIndex)
        {
            isOverflow = true;
        }else{
            inIndex = tmp;
            isOverflow = false;
        }
    }

    public byte getByte()
    {
    	byte tmp2;
        int tmp = getNextIndex(outIndex);
        // While isOverflow is set, inIndex is the last slot written, so the data ends one later.
        int end = isOverflow ? getNextIndex(inIndex) : inIndex;
       
        if (isEmpty)
        {
            if (tmp == end)
            {
                isValid = false;
                return 0;
            }
            outIndex = tmp;
            tmp = getNextIndex(outIndex);
        }

        tmp2 = fifo[outIndex];

        if (tmp == end)
        {
            isEmpty = true;
        }else{
            outIndex = tmp;
            isEmpty = false;
        }
        isValid = true;
        return tmp2;
    }

    private int getNextIndex(int curIndex)
    {
        if (curIndex + 1 > fifo_len - 1)
        {
            return 0;
        }else{
            return curIndex + 1;
        }
    }
}
