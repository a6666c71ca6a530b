/*
 * Runs a firmware update for a Bluetooth-connected device and holds the static connection flags.
 * Start runs updateFirmware on its own thread, which attaches one reader thread per input stream.
 * The reader frames incoming bytes in buf and hands each valid reply to the updater through
 * pReceivedPacket, where WaitForACK polls for it. UpdateAPROM drives the exchange in order:
 * CONNECT (174), SYNC_PACKETNO (164), READ_CONFIG (162), the image upload (160, then 0) and
 * UPDATE_CONFIG (161). Each step is sent by sendCmd and waits for an ACK whose packet number is
 * one higher. Progress and results go to UpdateRingActivity.handler.
 */
package com.drararia.eton.fun.bluetooth.updatering;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.drararia.eton.fun.avtivity.UpdateRingActivity;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class BluetoothManager {
	private static Activity mainActivity;
	public static boolean connectedToGamepad = false;
	public static boolean searchingForGamepad = false;
	public static boolean foundGamepad = false;
	/**
	 * Created in updateFirmware before UpdateAPROM runs. sendCmd writes through it and reads its
	 * b_ack, and it carries the running packet number from the upload to the config step.
	 */
	private NykoGamepadDriver btCommun = null;
	/**
	 * One-slot handoff between threads. The reader stores a parsed reply here, and WaitForACK
	 * takes it and resets it to null. The reader will not store another reply while this one is
	 * still set.
	 */
	public volatile byte[] pReceivedPacket = null;
	/**
	 * Sized for one outgoing frame: header, length and format bytes, a 4-byte command, a 4-byte
	 * packet number, 56 data bytes, the checksum and the tail make 69 bytes.
	 */
	public byte[] TxBuffer = new byte[4 + 64 + 1];
	public int TxBufLength = 0;
	/**
	 * Receive accumulator: bytes 0 to nValidData-1 are unparsed input. A parsed or rejected frame
	 * is shifted out, so a frame always starts at index 0.
	 */
	byte[] buf = new byte[2048];
	int nValidData = 0;
	/**
	 * Cleared when a read fails, which ends the DealBTData loop; nothing here sets it back to
	 * true.
	 */
	public boolean isRun = true;
	/**
	 * The input stream that already has a reader thread, compared by identity in updateFirmware.
	 */
	private InputStream readStream = null;

	public static boolean ensureBluetoothIsOn() {
		// Returns the init result only when Bluetooth was off; when it is already on, the result
		// is true without a call.
		if (!BluetoothInstance.get().isOn()) {
			return BluetoothInstance.get().initBluetooth();
		}
		return true;
	}

	public static void connect(Activity mainActivity) {
		BluetoothManager.mainActivity = mainActivity;
		BluetoothInstance.initInstance(mainActivity);

		// Nothing starts while connected or while a search is running; foundGamepad is reset
		// before a fresh discovery.
		if (deviceHasBluetooth() && !connectedToGamepad && !searchingForGamepad) {
			foundGamepad = false;
			ensureBluetoothIsOn();
			scanForNykoDevice();
		}
	}

	public static void scanForNykoDevice() {
		if (BluetoothInstance.get().isOn()) {

			if (!BluetoothInstance.get().isDiscovering()) {
				BluetoothInstance.get().startDiscovery();
			}
		} else {
			// When Bluetooth is off, this only tries to switch it on and does not start discovery;
			// a later call is needed for that.
			if (BluetoothInstance.get().initBluetooth()) {

			}
		}
	}

	public static void startPairingHIDMote(BluetoothDevice device) {
		NykoBTConnector handshake = new NykoBTConnector(device,
				Constants.SPP_UUID);

		// The connector is registered with the shared instance before execute runs it.
		BluetoothInstance.get().setBTConnector(handshake);
		handshake.execute();
	}

	public void Start() {
		// Runs the whole update on a new thread, so the blocking waits in WaitForACK stay off the
		// caller's thread.
		new ReThread().start();
	}

	public static boolean disconnect() {
		boolean result = false;

		try {

			if (NykoBTConnector.controlSocket != null) {
				NykoBTConnector.controlSocket.close();
			}
			System.out.println("BTManager - disconnecting control socket ");
			if (NykoBTConnector.interruptSocket != null) {
				NykoBTConnector.interruptSocket.close();
			}
			// Flags are reset before the process is ended; false is returned only when closing a
			// socket throws.
			setConnectedToGamepad(false);
			setFoundGamepad(false);
			setSearchingForGamepad(false);
			System.out.println("BTManager - disconnecting");
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
			result = true;
		} catch (IOException e) {

			System.out.println("Error disconnecting: IOException :" + e);

		}

		return result;
	}

	public static boolean isConnectedToGamepad() {
		return connectedToGamepad;
	}

	public static void setConnectedToGamepad(boolean connectedToGamepad) {
		BluetoothManager.connectedToGamepad = connectedToGamepad;
	}

	public static boolean isSearchingForGamepad() {
		return searchingForGamepad;
	}

	public static void setSearchingForGamepad(boolean searchingForGamepad) {
		BluetoothManager.searchingForGamepad = searchingForGamepad;
	}

	public static boolean hasFoundGamepad() {
		return foundGamepad;
	}

	public static void setFoundGamepad(boolean foundGamepad) {
		BluetoothManager.foundGamepad = foundGamepad;
	}

	public static boolean deviceHasBluetooth() {
		boolean result = false;
		try {
			// Looper.prepare throws on a thread that already has a looper, so that exception is
			// ignored. The result depends only on whether a default adapter exists.
			Looper.prepare();
		} catch (Exception e) {
		}
		try {
			if (BluetoothAdapter.getDefaultAdapter() != null) {
				result = true;
			}
		} catch (Exception e) {
		}

		return result;
	}

	private static byte[] readBinaryFirmware() {
		FileInputStream fin;
		byte[] buffer;
		try {
			fin = new FileInputStream(UpdateRingActivity.filename);
			InputStream in = new BufferedInputStream(fin);

			try {
				// The buffer is sized from available(). A missing file or a read error yields an
				// empty array, which then fails in sendCmd_UPDATE_APROM.
				buffer = new byte[in.available()];
				in.read(buffer);
				return buffer;
			} catch (IOException e1) {
				e1.printStackTrace();
			} finally {
				try {
					in.close();
				} catch (IOException e) {
				}
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		buffer = new byte[0];
		return buffer;
	}

	public String Hex2String(byte[] pbuf, int offset, int count) {
		String sur = "";
		String temp;
		for (int i = 0; i < count; i++) {
			// Each byte becomes two uppercase hex digits and a space, so {0x0A, 0xFF} gives "0A FF
			// ".
			temp = String.format("%02X ", pbuf[offset + i]);
			sur += temp;
		}
		return sur;
	}

	public void sendCmd(byte[] buf, int offset, int count) {
		try {
			// Writes straight to the driver's static stream, not through btCommun, and any failure
			// is only logged.
			NykoGamepadDriver.outputStream.write(buf, offset, count);
			Log.e("sendCmd", Hex2String(buf, offset, count));
		} catch (Exception e) {
			Log.e("sendCmd", "ERROR!");
		}
	}

	public void updateFirmware() {
		try {

			if (isConnectedToGamepad()) {
				OutputStream writer = NykoGamepadDriver.outputStream;
				InputStream readResponse = NykoGamepadDriver.inputStream;

				// One reader a connection: a retry on it, here or from a reopened screen, keeps it.
				if (readResponse != readStream) {
					readStream = readResponse;
					MyRunable myRunable = new MyRunable(readResponse);
					Thread myThread = new Thread(myRunable);
					myThread.start();
				}

				// read binary file
				byte[] binaryBuffer = readBinaryFirmware();
				// The total length is sent first so the screen can scale the later progress
				// messages that carry nSend.
				UpdateRingActivity.handler.obtainMessage(UpdateRingActivity.REFLESH_TOTAL_LENGTH,
						binaryBuffer.length, -1, null).sendToTarget();

				// Must exist before UpdateAPROM, since sendCmd writes through it.
				btCommun = new NykoGamepadDriver(readResponse, writer, true);
				if (UpdateAPROM(binaryBuffer, binaryBuffer.length)) {
					Message msg = Message.obtain();
					msg.what = UpdateRingActivity.REFLESH_TOTAL_SUCCESS;
					UpdateRingActivity.handler.sendMessage(msg);
					Log.e("COM", "success");

				} else {
					UpdateRingActivity.handler.obtainMessage(UpdateRingActivity.REFLESH_TOTAL_FAIL,
							binaryBuffer.length, -1, null).sendToTarget();

					Log.e("COM", "fail");

				}

			}

		} catch (Exception exc) {
			// Any exception from the upload ends here and is reported as a failure, for example an
			// image shorter than the first 48-byte chunk.
			exc.printStackTrace();
			UpdateRingActivity.handler.obtainMessage(UpdateRingActivity.REFLESH_TOTAL_FAIL).sendToTarget();
		}
	}

	/****** BT Converting Functions ********************************************/
	private void outw(byte[] pbuf, int offset, int wi) {

		// Writes four bytes little-endian, so 0x12345678 becomes 78 56 34 12 from offset upward.
		// The caller must leave four bytes of room.
		pbuf[offset++] = (byte) ((wi) & 0xff);
		pbuf[offset++] = (byte) (((wi) >> 8) & 0xff);
		pbuf[offset++] = (byte) (((wi) >> 16) & 0xff);
		pbuf[offset++] = (byte) (((wi) >> 24) & 0xff);
	}

	/**
	 * Reads four bytes little-endian, lifting each signed byte into 0..255 first, so 02 00 00 00
	 * gives 2. A top byte of 0x80 or more gives a negative int.
	 */
	private int inw(byte[] pbuf, int offset) {
		int temp;
		int b1 = pbuf[offset + 0];
		if (b1 < 0)
			b1 = 256 + b1;
		int b2 = pbuf[offset + 1];
		if (b2 < 0)
			b2 = 256 + b2;
		int b3 = pbuf[offset + 2];
		if (b3 < 0)
			b3 = 256 + b3;
		int b4 = pbuf[offset + 3];
		if (b4 < 0)
			b4 = 256 + b4;
		temp = b1 + (b2 << 8) + (b3 << 16) + (b4 << 24);
		return temp;
	}

	/****** Update APROM Commands **********************************************/
	public byte[] Build_UpdateAPROM_DataPacket1(int StartAddress, int TotalLength, byte[] Data, int dataLen) {
		// Layout: start address at 0, total length at 4, and up to 48 image bytes at 8. A larger
		// dataLen leaves the data area zero.
		byte[] rv = new byte[56];
		/*
		 * Not Encrpyted
		 */
		outw(rv, 0, StartAddress);
		outw(rv, 4, TotalLength);
		if (Data != null && dataLen <= 48) {
			System.arraycopy(Data, 0, rv, 8, dataLen);
		}
		return rv;
	}

	public boolean sendCmd_UPDATE_APROM_1(int PacketNumber, int StartAddress, int TotalLength, byte[] Data, int dataLen) {
		/*
		 * Build Command Data Format
		 */
		byte[] packetData = Build_UpdateAPROM_DataPacket1(StartAddress,TotalLength, Data, dataLen);
		return sendCmd(160, PacketNumber, packetData, 56);
	}

	public boolean sendCmd_UPDATE_APROM_2(int PacketNumber, byte[] Data, int dataLen) {
		// Continuation packets use command 0 and carry at most 56 bytes; larger counts return
		// false without sending.
		return (dataLen <= 56) ? sendCmd(0, PacketNumber, Data, dataLen) : false;
	}

	/****** Update APROM Commands (1) *******************************************/
	public boolean sendCmd_UPDATE_APROM(byte[] Data, int dataLen) {
		// The first packet carries only 48 image bytes because 8 of its 56 data bytes hold the
		// address and the length.
		int nOnePacket = 48;
		int nSend = 0;
		byte[] sendBuf = new byte[56];
		int PacketNumber = btCommun.PacketNumber;

		System.arraycopy(Data, 0, sendBuf, 0, nOnePacket);
		if (!sendCmd_UPDATE_APROM_1(PacketNumber, 0, dataLen, sendBuf, nOnePacket)) {
			Log.e("CMD", "Send UPDATE APROM (First Packet) Error!");
			return false;
		}
		nSend += nOnePacket;
		// Every step sends with packet number N, waits for an ACK numbered N+1, then continues
		// with the ACK number plus one, so ACK 5 leads to sending 6.
		byte[] receivedBuf = WaitForACK(PacketNumber + 1, 10000);
		if (receivedBuf != null) {
			PacketNumber = inw(receivedBuf, 4) + 1;
		} else {
			Log.e("CMD", "Wait UPDATE APROM (First Packet) ACK Error!");
			return false;
		}

		int nRemain = dataLen - nOnePacket;
		while (nRemain > 0) {
			// Chunking example: a 200-byte image sends 48 bytes first, then 56, 56 and 40,
			// reporting nSend as 104, 160 and 200.
			if (nRemain > 56) {
				nOnePacket = 56;
			} else {
				nOnePacket = nRemain;
			}
			System.arraycopy(Data, nSend, sendBuf, 0, nOnePacket);
			Log.i("CMD", "Writing data, addr:" + nSend + "   len:" + nOnePacket + "    PN:" + PacketNumber);
			if (!sendCmd_UPDATE_APROM_2(PacketNumber, sendBuf, nOnePacket)) {
				Log.e("CMD", "Send UPDATE APROM (continue Packet) Error!");
				return false;
			}
			nSend += nOnePacket;

			receivedBuf = WaitForACK(PacketNumber + 1, 5000);
			if (receivedBuf != null) {
				PacketNumber = inw(receivedBuf, 4) + 1;
			} else {
				Log.e("CMD", "Wait UPDATE APROM (continue Packet) ACK Error!");
				return false;
			}

			nRemain = dataLen - nSend;
			UpdateRingActivity.handler.obtainMessage(UpdateRingActivity.REFLESH, nSend, -1, null).sendToTarget();
		}
		UpdateRingActivity.handler.obtainMessage(UpdateRingActivity.REFLESH, nSend, -1, null).sendToTarget();
		// Stored back so UpdateAPROM sends UPDATE_CONFIG with the number after the last ACK.
		btCommun.PacketNumber = PacketNumber;
		return true;
	}

	public byte[] WaitForACK(int nPNWanted, int nTimeout) {
		Log.i("CMD", "Waiting ACK for Packet:" + nPNWanted + "  Timeout:" + nTimeout);
		// Polls every 100 ms, so a timeout of 5000 gives about 50 checks. Replies with another
		// packet number are consumed and dropped, while a reply under 8 bytes ends the wait with
		// null.
		while (nTimeout > 0) {
			if (pReceivedPacket != null) {
				byte[] tmpBuf = pReceivedPacket;
				pReceivedPacket = null;
				if (tmpBuf.length < 8) {
					Log.e("CMD", "ACK Packet Error! Length < 8");
					return null;
				}

				// Reply layout: a 4-byte checksum word at 0, the packet number at 4, and any
				// payload after that.
				int chksum = inw(tmpBuf, 0);
				int pn = inw(tmpBuf, 4);
				if (pn == nPNWanted) {
					return tmpBuf;
				} else {
					Log.i("CMD", "Ignored Packet:" + pn + "  chksum:" + chksum);
				}
			}
			try {
				Thread.sleep(100);
				nTimeout -= 100;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/****** Update APROM Main **************************************************/
	public boolean UpdateAPROM(byte[] data, int nLen) {
		/* Send Connect Command */
		int PacketNumber = 1;
		// Example: CONNECT goes out as packet 1 and its ACK is packet 2, so SYNC_PACKETNO is sent
		// as packet 3 with 3 also in its data.
		if (!sendCmd(174, PacketNumber, null, 0)) {
			Log.e("CMD", "Send CONNECT Error!");
			return false;
		}

		/* Wait Connect Timeout Waiting ACK */
		byte[] receivedBuf = WaitForACK(PacketNumber + 1, 5000);
		if (receivedBuf != null) {
			/* Calc Next RN */
			PacketNumber = inw(receivedBuf, 4) + 1;
		} else {
			Log.e("CMD", "Wait CONNECT ACK Error!");
			return false;
		}

		/* Send SyncPacketNo */
		byte[] RN = new byte[4];
		outw(RN, 0, PacketNumber);
		if (!sendCmd(164, PacketNumber, RN, 4)) {
			Log.e("CMD", "Send SYNC_PACKETNO Error!");
			return false;
		}
		receivedBuf = WaitForACK(PacketNumber + 1, 5000);
		if (receivedBuf != null) {
			/* Calc Next RN */
			PacketNumber = inw(receivedBuf, 4) + 1;
		} else {
			Log.e("CMD", "Wait SYNC_PACKETNO ACK Error!");
			return false;
		}

		/* Send ReadConfig Command */
		if (!sendCmd(162, PacketNumber, null, 0)) {
			Log.e("CMD", "Send READ_CONFIG Error!");
			return false;
		}

		receivedBuf = WaitForACK(PacketNumber + 1, 5000);
		int Config0, Config1;
		// The config reply must hold two more words after the checksum and the packet number, so
		// it needs at least 16 bytes.
		if (receivedBuf != null && receivedBuf.length >= 16) {
			/* Calc Next RN */
			PacketNumber = inw(receivedBuf, 4) + 1;
			Config0 = inw(receivedBuf, 8);
			Config1 = inw(receivedBuf, 12);

			// sendCmd_UPDATE_APROM reads its first packet number from here.
			btCommun.PacketNumber = PacketNumber;
		} else {
			Log.e("CMD", "Wait READ_CONFIG ACK Error!");
			return false;
		}

		/* Send Update_APROM Command */
		if (!sendCmd_UPDATE_APROM(data, nLen)) {
			Log.e("CMD", "UPDATE_APROM Error!");
			return false;
		}

		PacketNumber = btCommun.PacketNumber;
		/* Wait Send Update Config Command */
		byte[] CFG = new byte[8];
		// The two config words read earlier are written back unchanged after the image.
		outw(CFG, 0, Config0);
		outw(CFG, 4, Config1);
		if (!sendCmd(161, PacketNumber, CFG, 8)) {
			Log.e("CMD", "Send UPDATE_CONFIG Error!");
			return false;
		}

		receivedBuf = WaitForACK(PacketNumber + 1, 5000);
		// Success depends only on getting a 16-byte ACK; the values read from it are not compared.
		if (receivedBuf != null && receivedBuf.length >= 16) {
			/* Calc Next RN */
			int nextPacketNumber = inw(receivedBuf, 4) + 1;
			int config0 = inw(receivedBuf, 8);
			int config1 = inw(receivedBuf, 12);
			Log.i("CMD", "Update APROM Successful!");
			return true;
		} else {
			Log.e("CMD", "Wait UPDATE_CONFIG ACK Error!");
			return false;
		}
	}

	/***** Send Command in Packet Format *************************************/
	public synchronized boolean sendCmd(int cmd, int PacketNumber, byte[] Data, int dataLen) {
		// Synchronized so two callers cannot interleave their writes into the shared TxBuffer.
		Arrays.fill(TxBuffer, 0, 64, (byte) 0);

		Log.i("DEBUG", "Enter sendCmd");
		/*
		 * TxBuffer is a binary string [AA | DataLen | CMD + PN + Data + CS |55]
		 */

		int i;
		TxBufLength = 0;

		TxBuffer[TxBufLength++] = (byte) 0xAA; //Header AA
		// Length 0x41 (65) counts the format byte, command, packet number and 56 data bytes, so
		// the receiver expects 65 + 4 = 69 bytes in all.
		TxBuffer[TxBufLength++] = 0x41; //Data length
		TxBuffer[TxBufLength++] = 0x09;

		//[CMD]
		outw(TxBuffer, TxBufLength, cmd);
		TxBufLength += 4;

		//[Packet Number]
		outw(TxBuffer, TxBufLength, PacketNumber);
		TxBufLength += 4;

		//[DATA]
		if (Data != null && dataLen <= 56) {
			System.arraycopy(Data, 0, TxBuffer, TxBufLength, dataLen);
		}
		// The data field always takes 56 bytes whatever dataLen is, so every frame has the same
		// size.
		TxBufLength += 56;

		//[Checksum]
		byte csum = 0;
		// The sum over indexes 1 to 65 wraps in a byte. Storing 256 minus that sum makes the sum
		// plus the checksum byte equal 0 mod 256.
		for (i = 1; i <= 65; i++) {
			csum += TxBuffer[i];
		}
		TxBuffer[TxBufLength++] = (byte) (256 - csum);

		//[Tail]
		TxBuffer[TxBufLength++] = 0x55;

		/* Send Packet, Not Encrpyted */
		if (btCommun != null) {
			byte[] tmpBuf = new byte[TxBufLength];
			System.arraycopy(TxBuffer, 0, tmpBuf, 0, TxBufLength);
			Log.i("DEBUG", "Before writeObject");
			btCommun.writeObject(tmpBuf, 0, TxBufLength);
			Log.i("DEBUG", "After writeObject");
			Log.i("BtAutoConnect", "write.data-->");
			btCommun.b_ack = true;
			DumpBuf("CMD", tmpBuf, 0, TxBufLength);
		}
		Log.i("DEBUG", "Leave sendCmd");

		// Reports the flag set right after the write; the outcome of writeObject itself is not
		// checked here.
		return btCommun.b_ack;
	}

	/****** Receive Data Functions *********************************************/
	void MoveToNextAA() {
		// Drops the bytes before the next 0xAA found after index 0, or all nValidData bytes if
		// there is none. Example: for AA 01 AA 41, buf keeps AA 41.
		int nNextAA = nValidData;
		for (int i = 1; i < nValidData; i++) {
			if (buf[i] == (byte) 0xAA) {
				nNextAA = i;
				break;
			}
		}
		int nRemain = nValidData - nNextAA;
		for (int i = 0; i < nRemain; i++) {
			buf[i] = buf[nNextAA + i];
		}
		nValidData -= nNextAA;
	}

	/**
	 * Sums the receive field buf over nStart to nEnd-1, not the passed array, and returns 256
	 * minus that byte sum, the same way sendCmd forms its checksum.
	 */
	byte CalcChecksum(byte[] buffer, int nStart, int nEnd) {
		byte cs = 0;
		for (int i = nStart; i < nEnd; i++) {
			cs += buf[i];
		}
		return (byte) (256 - cs);
	}

	public byte[] DoBTCommand() {
		// While the updater has not taken the previous reply, nothing is consumed and the frame
		// stays at the head of buf; the caller retries after its 50 ms sleep.
		if (pReceivedPacket != null) {
			return null;
		}
		Log.i("DEBUG", "enter DoBTCommand");
		int nRemain, i;
		// For length byte 65 the frame uses 69 bytes. The 64 bytes from index 3, after the header,
		// length and format bytes and up to the checksum, become the reply.
		int nUsed = (buf[1] & 0xff) + 4;
		int nDataLength = nUsed - 5;
		byte[] tmpBuf = new byte[nDataLength];
		/* Remove AA...cs and 55 */
		for (i = 0; i < nDataLength; i++) {
			tmpBuf[i] = buf[i + 3];
		}

		int chksum = inw(tmpBuf, 0);
		int pn = inw(tmpBuf, 4);
		Log.e("CMD", "returned Packet:" + pn + "   chksum:" + chksum);
		byte format = buf[2];

		/* Remove this packet from "buf" */
		nRemain = nValidData - nUsed;
		for (i = 0; i < nRemain; i++) {
			buf[i] = buf[nUsed + i];
		}
		nValidData -= nUsed;

		/* Process this packet */
		if (format != 0x09) {
			/* Ignore Old Format Packet */
			pReceivedPacket = null;
		} else {
			// Only format 0x09 replies reach WaitForACK; other frames are removed from buf and
			// discarded.
			pReceivedPacket = tmpBuf;
		}
		Log.i("DEBUG", "leave DoBTCommand");
		return tmpBuf;
	}

	String DumpHex(byte data) {
		// Splits the byte into two nibbles and maps each through the table, so 0x3C gives "3C".
		byte high = (byte) ((data >> 4) & 0x0f);
		byte low = (byte) (data & 0x0f);
		String[] fmt = new String[] { "0", "1", "2", "3", "4", "5", "6", "7",
				"8", "9", "A", "B", "C", "D", "E", "F" };
		String s = String.valueOf(fmt[high]);
		s += fmt[low];
		return s;
	}

	void DumpBuf(final String strInfo, final byte[] buf, int start, int end) {
		String tmp = "";
		// Logs buf[start] to buf[end-1] as comma-separated hex; end must be greater than start.
		for (int i = start; i < end - 1; i++) {
			tmp += DumpHex(buf[i]) + ",";
		}
		tmp += DumpHex(buf[end - 1]);
		Log.i(strInfo, tmp);
	}

	void DealBTData(InputStream inStream) {
		int length = 0;
		while (length != -1 && isRun) {
			try {
				// Appends after the unparsed bytes; when buf is full, the requested length is 0.
				length = inStream.read(buf, nValidData, buf.length - nValidData);
				// end of stream
				if (length == -1) {
					break;
				}

				nValidData += length;
				DumpBuf("BtCommun.read", buf, 0, length);

				while (nValidData > 0) {
					if (buf[0] != (byte) 0xAA) {
						MoveToNextAA();
						continue;

					} else if (nValidData == 1) {
						// If we only have one byte, we must receive more data
						break;
					}
					int nDataLength = buf[1] & 0xff;
					// A frame is accepted only when all of these hold: the length byte is 9 to
					// 127, all length+4 bytes are present, the byte at length+3 is 0x55, and the
					// byte at length+2 matches CalcChecksum over 1 to length+1.
					if (nDataLength >= 0x80 || nDataLength < 9) {
						MoveToNextAA();
						continue;
					} else if (nValidData < (nDataLength + 4)) {
						break; // We need to receive more data
					} else if (buf[(buf[1] & 0xff) + 3] != 0x55) {
						MoveToNextAA();
						continue;
					}
					byte cs = buf[(buf[1] & 0xff) + 2];
					DumpBuf("BtCommun.read", buf, 0, (buf[1] & 0xff) + 4);
					if (cs != CalcChecksum(buf, 1, (buf[1] & 0xff) + 2)) {
						MoveToNextAA();
						continue;
					}
					// The inner loop continues after a frame, since one read can carry several
					// frames.
					DoBTCommand();
					try {
						Log.i("DEBUG", "before ThreadSleep");
						// Paces the loop, which matters when DoBTCommand leaves the frame in place
						// until the reply slot clears.
						Thread.sleep(50);
						Log.i("DEBUG", "after ThreadSleep");
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			} catch (IOException e) {
				Log.i("BtCommun", "read.exception-->" + e);
				isRun = false;
			}
		}
	}

	private class MyRunable implements Runnable {

		private InputStream inputStream = null;

		public MyRunable(InputStream inputStream) {
			this.inputStream = inputStream;
		}

		/**
		 * Runs the receive loop on its own thread until end of stream or a read error.
		 */
		public synchronized void run() {
			DealBTData(inputStream);
		}
	}

	class ReThread extends Thread {
		@Override
		public synchronized void run() {
			updateFirmware();
		}
	}

}
