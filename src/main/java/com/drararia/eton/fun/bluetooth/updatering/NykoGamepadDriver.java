/*
 * Runs on its own thread over a connected socket's streams and offers helpers that log outgoing
 * bytes as hex and then write them. The streams are kept in static fields, so a new driver
 * replaces them for every caller of writeObject and closeCommun. run chooses a loop by usingSPP;
 * the HID loop keeps running until terminateDriver is called or more than ten exceptions have been
 * counted, and it sends handler message 9 on each exception.
 */
package com.drararia.eton.fun.bluetooth.updatering;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.drararia.eton.fun.avtivity.UpdateRingActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Nyko Bluetooth Gamepad Driver Thread and protocol parser
 * 
 * Use terminateDriver() to stop the driver loop
 */
public class NykoGamepadDriver implements Runnable

{

	/**
	 * Static and overwritten by each constructor call, so all instances share the last socket's
	 * streams.
	 */
	public static InputStream inputStream;
	public static OutputStream outputStream;
	public static byte buffer[] = new byte[11];
	public static int tdata[] = new int[11];
	public boolean b_isp_conn_flag = false;
	private boolean usingSPP = false;
	public Message msg = new Message();
	public boolean b_ack = false;
	/**
	 * volatile so that a terminateDriver call from another thread is seen by the loop in
	 * runHIDDriver.
	 */
	private volatile boolean terminate = false;
	
	public int PacketNumber = 0x01;//设备记录号
	public Handler mhandle = null;
	
	public NykoGamepadDriver(InputStream inputStream,
			OutputStream outputStream, boolean usingSPP) {
		NykoGamepadDriver.inputStream = inputStream;
		NykoGamepadDriver.outputStream = outputStream;
		this.usingSPP = usingSPP;
	}

	public void terminateDriver() {
		this.terminate = true;
	}

	@Override
	public void run() {
		if (this.usingSPP)
			runPhoneJoyDriver();
		else
			runHIDDriver();
	}

	private void runPhoneJoyDriver() {
	}

	public void runHIDDriver()

	{
		// Counts exceptions in the loop; the 11th sets b_is_conn to false and ends the loop.
		int sock_err_cycle = 0;

		boolean b_is_conn = true;
		while (b_is_conn && !this.terminate) {
			try {

				// 连接成功后不需要进行其他的驱动，只读取连接状态
				boolean connected = BluetoothManager.connectedToGamepad;

			} catch (Exception e) {
				// Bluetooth device possibly disconnected
				if (++sock_err_cycle > 10)
					b_is_conn = false;
				this.sendMsg(9);
			}
		}
	}

	/**
	 * The Runnable is called directly, not posted anywhere, so parsing happens at once on the
	 * calling thread.
	 */
	protected void parseInputData(byte[] buffer) {
		// 用于解析获取到的蓝牙字节 并作出反应

		final int[] unsignedBuffer = signedToUnsigned(buffer);

		Runnable updateRunnable = new Runnable() {
			@Override
			public void run() {
				parseFullController(unsignedBuffer);

			}
		};

		updateRunnable.run();
	}

	/**
	 * Converts a signed byte to an unsigned int
	 * 
	 * @param b
	 *            byte to convert
	 * @return unsigned int
	 */
	public static int byteToUnsignedInt(byte b) {
		// Masking with 0xff drops the sign extension, for example byte -1 (0xFF) becomes 255; the
		// shifted zero adds nothing.
		return (0x00 << 24 | b & 0xff);
	}

	/**
	 * Converts an array of signed bytes to an array of unsigned ints
	 * 
	 * @param input
	 *            byte[] to convert
	 * @return unsigned ints in an int[]
	 */
	public static int[] signedToUnsigned(byte[] input) {
		// The result has the same length as the input, so an empty array gives an empty array.
		int[] unsigned = new int[input.length];
		for (int i = 0; i < input.length; i++) {
			unsigned[i] = byteToUnsignedInt(input[i]);
		}
		return unsigned;
	}

	public void parseFullController(int data[]) {
		// Input of more than 11 values is rejected, matching the 11-element buffers.
		if (data.length > 11) {
			return; // 超出接收范围
		}
	}

	private void sendMsg(int flag) {
		// A new Message is made on every call because a Message that is already queued cannot be
		// sent again.
		Message msg = new Message();
		
		msg.what = flag;
		UpdateRingActivity.handler.sendMessage(msg);
	
	}
	
	/**
	 * object must be a byte[]; any other type throws ClassCastException, which is not caught here.
	 * The log shows at most 0x45 (69) bytes starting from index 3, and nothing is written when
	 * outputStream is null.
	 */
	public void writeObject(Object object)
    {
        try
        {
            if(outputStream != null)
            {
            	outputStream.flush();
            	byte [] buffer  = (byte[])(object); 
            	Log.e("WRITE",Hex2String(buffer, 3, 0x45));
                outputStream.write(buffer);
                outputStream.flush();
            }
        }
        catch(IOException e)
        {
            e.printStackTrace();
            // After an IOException the output stream is closed but the static field still refers
            // to it, so later writes fail the same way.
            closeCommun();
        }
    } 
	
	
	/**
	 * Writes count bytes from offset without flushing.
	 */
	public void writeObject(byte [] object,int offset,int count)
    {
        try
        {
            if(outputStream != null)
            {
            	Log.e("WRITE",Hex2String(object, offset, count));
            	outputStream.write(object,offset,count);   
            }
        }
        catch(IOException e)
        {
            e.printStackTrace();
            closeCommun();
        }
    } 
	
	/**
	 * Each byte becomes two uppercase hex digits and a space, and the loop stops at the array's
	 * end; for example a 5-byte array with offset 3 and count 69 gives two entries, and a negative
	 * offset gives "".
	 */
	public String Hex2String(byte[]pbuf,int offset,int count)
	{
		int i ;
		String strWrite="";
		 for(i=0;i<count;i++)
		 {
			 int index = offset + i;
			 // stop at the end of the buffer
			 if (index < 0 || index >= pbuf.length)
				 break;
			 strWrite += String.format("%02X ", pbuf[index]);   
	     }
		return strWrite;
	}

	/**
	 * Closes only the output stream; the input stream is left open.
	 */
	public void closeCommun()
    {
        try
        {
            if(outputStream != null)
            {
                outputStream.close();
            }
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
    }

}
