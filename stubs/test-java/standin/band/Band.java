/*
 * Stands in for the wristband ("ZTB_headset"), a classic-Bluetooth device that is not rebuilt. It
 * answers, from its own state, what the app writes to the band's serial-port socket: the command
 * frames of SyncDataActivity and IniFUN and the firmware-update packets of BluetoothManager.
 */
package standin.band;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * The band. Frames are 0xAA, length, body, checksum, 0x55, the checksum making length + body +
 * checksum add up to 0 modulo 256; a reply's command is the request's with 0x80 set.
 */
public class Band {

	public static final String NAME = "ZTB_headset";
	/** Class of device: major class audio/video (1024), minor wearable headset. */
	public static final int DEVICE_CLASS = 0x0404;

	private static final int REFUSE = 1;
	private static final int IGNORE = 2;
	private static final int ALL = -1;
	private static final int RECORDS_PER_PACKET = 10;
	private static final long DAY = 24L * 60 * 60 * 1000;

	private final String address;
	private final int mcuVersion;
	private final int btVersion;
	private final byte[] serialNumber;

	/** Stored records, 8 bytes each; the first one's position in the band's log is firstRecord. */
	private final List<byte[]> records = new ArrayList<byte[]>();
	private int firstRecord = 0;

	private long clockBase;
	private long clockSetAt;
	private int weekdayBase;

	private int sleepStart, sleepEnd, noonSleepStart, noonSleepEnd, moveRange, moveSwitch;
	private int alarm, alarmCycle, alarmRange;

	private int config0 = 0xFFFFFFFF;
	private int config1 = 0xFFFFFFFF;
	private byte[] image = new byte[0];
	private int imageLength = 0;

	private final Map<Integer, Integer> handling = new HashMap<Integer, Integer>();
	private final List<Integer> received = new ArrayList<Integer>();
	private Link link;
	private boolean on = true;

	/**
	 * @param serialNumber
	 *            16 hex digits, sent as 8 bytes
	 */
	public Band(String address, int mcuVersion, int btVersion, String serialNumber) {
		this.address = address;
		this.mcuVersion = mcuVersion;
		this.btVersion = btVersion;
		this.serialNumber = new byte[8];
		for (int i = 0; i < 8; i++) {
			this.serialNumber[i] = (byte) Integer.parseInt(serialNumber.substring(i * 2, i * 2 + 2), 16);
		}
		setClock(2000, 1, 1, 0, 0, 0, 6);
	}

	public String getAddress() {
		return address;
	}

	/** Opens the band's serial channel; a new connection drops the one before it. */
	public synchronized Link connect() throws IOException {
		if (!on) {
			throw new IOException("the band is off or out of range");
		}
		if (link != null) {
			link.close();
		}
		link = new Link();
		return link;
	}

	/** Switches the band on or off; off, a phone that found it moments before can't connect. */
	public synchronized void setOn(boolean on) {
		this.on = on;
	}

	/** Stores a record encoded the way SyncDataActivity decodes it. */
	public synchronized void addRecord(int year, int month, int day, int hour, int minute,
			int eventCode, int count) {
		byte[] record = new byte[8];
		record[0] = (byte) eventCode;
		record[2] = (byte) count;
		record[3] = (byte) (count >> 8);
		putInt(record, 4, ((year - 2000) & 0xff) << 24 | (month & 0x0f) << 20 | (day & 0x1f) << 15
				| (hour & 0x1f) << 10 | (minute & 0x3f) << 4);
		records.add(record);
	}

	public synchronized int getRecordCount() {
		return records.size();
	}

	/** year, month, day, hour, minute, second, weekday (1-7) as the band's clock reads now */
	public synchronized int[] getClock() {
		long now = clockBase + System.currentTimeMillis() - clockSetAt;
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		c.setTimeInMillis(now);
		long days = Math.floorDiv(now, DAY) - Math.floorDiv(clockBase, DAY);
		int weekday = (int) ((weekdayBase - 1 + days) % 7) + 1;
		return new int[] { c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
				c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
				c.get(Calendar.SECOND), weekday };
	}

	/** night start, night end, noon start, noon end (minutes), move-reminder range and switch */
	public synchronized int[] getSleepSettings() {
		return new int[] { sleepStart, sleepEnd, noonSleepStart, noonSleepEnd, moveRange, moveSwitch };
	}

	/** alarm time (minutes), day bits, range */
	public synchronized int[] getAlarm() {
		return new int[] { alarm, alarmCycle, alarmRange };
	}

	/** The firmware image received so far. */
	public synchronized byte[] getFirmwareImage() {
		return Arrays.copyOf(image, imageLength);
	}

	/** The command byte of each frame received, in order (0x09 for a firmware-update packet). */
	public synchronized List<Integer> getReceivedCommands() {
		return new ArrayList<Integer>(received);
	}

	/** Answers the command with a failure status (commands without a status go unanswered). */
	public synchronized void refuse(int command) {
		handling.put(command, REFUSE);
	}

	/** Leaves the command unanswered. */
	public synchronized void ignore(int command) {
		handling.put(command, IGNORE);
	}

	/** Stops answering anything. */
	public synchronized void ignoreAll() {
		handling.put(ALL, IGNORE);
	}

	/** Answers everything again. */
	public synchronized void answerAll() {
		handling.clear();
	}

	private void setClock(int year, int month, int day, int hour, int minute, int second, int weekday) {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		c.clear();
		c.set(year, month - 1, day, hour, minute, second);
		clockBase = c.getTimeInMillis();
		clockSetAt = System.currentTimeMillis();
		weekdayBase = weekday;
	}

	/** The reply body to a request body, or null for no reply. */
	synchronized byte[] answer(byte[] body) {
		int command = body[0] & 0xff;
		received.add(command);
		Integer how = handling.get(command);
		if (how == null) {
			how = handling.get(ALL);
		}
		if (how != null && how == IGNORE) {
			return null;
		}
		boolean refused = how != null && how == REFUSE;
		byte status = (byte) (refused ? 1 : 0);
		switch (command) {
		case 0x01:
			if (refused) {
				return null;
			}
			return new byte[] { (byte) 0x81, (byte) (records.size() >> 8), (byte) records.size() };
		case 0x02:
			if (refused || body.length < 10) {
				return null;
			}
			return readRecords(body);
		case 0x03:
			if (body.length < 10) {
				return null;
			}
			if (!refused) {
				setClock((body[1] & 0xff) << 8 | body[2] & 0xff, body[3] & 0xff, body[4] & 0xff,
						body[5] & 0xff, body[6] & 0xff, body[7] & 0xff, body[8] & 0xff);
			}
			return new byte[] { (byte) 0x83, status };
		case 0x06:
			if (!refused) {
				records.clear();
				firstRecord = 0;
				sleepStart = sleepEnd = noonSleepStart = noonSleepEnd = moveRange = moveSwitch = 0;
				alarm = alarmCycle = alarmRange = 0;
			}
			return new byte[] { (byte) 0x86, status };
		case 0x09:
			if (refused || body.length != 0x41) {
				return null;
			}
			return update(body);
		case 0x0A:
			if (body.length < 12) {
				return null;
			}
			if (!refused) {
				sleepStart = getShort(body, 1);
				sleepEnd = getShort(body, 3);
				noonSleepStart = getShort(body, 5);
				noonSleepEnd = getShort(body, 7);
				moveRange = body[9] & 0xff;
				moveSwitch = body[10] & 0xff;
			}
			return new byte[] { (byte) 0x8A, status };
		case 0x0B:
			if (body.length < 6) {
				return null;
			}
			if (!refused) {
				alarm = getShort(body, 1);
				alarmCycle = body[3] & 0xff;
				alarmRange = body[4] & 0xff;
			}
			return new byte[] { (byte) 0x8B, status };
		case 0x0C: {
			if (refused) {
				return null;
			}
			int[] t = getClock();
			return new byte[] { (byte) 0x8C, (byte) (t[0] >> 8), (byte) t[0], (byte) t[1],
					(byte) t[2], (byte) t[3], (byte) t[4], (byte) t[5], (byte) t[6] };
		}
		case 0x11: {
			if (refused) {
				return null;
			}
			byte[] reply = new byte[19];
			reply[0] = (byte) 0x91;
			reply[7] = (byte) (mcuVersion >> 8);
			reply[8] = (byte) mcuVersion;
			reply[9] = (byte) (btVersion >> 8);
			reply[10] = (byte) btVersion;
			System.arraycopy(serialNumber, 0, reply, 11, 8);
			return reply;
		}
		default:
			return null;
		}
	}

	/**
	 * Request: 0x02 0x00, delete count, offset (4 bytes), read mode, read count, packet id. The
	 * offset is the one this band put in its last reply, so the records it names and the delete
	 * count after it are the ones the app has got: those are deleted, and a repeated request deletes
	 * nothing more. Reply: 0x82 0x00, record count, offset of the first record sent (4 bytes, low
	 * byte first), the records, the request's packet id.
	 */
	private byte[] readRecords(byte[] body) {
		int delete = body[2] & 0xff;
		int offset = getInt(body, 3);
		int want = body[8] & 0xff;
		while (!records.isEmpty() && firstRecord < offset + delete) {
			records.remove(0);
			firstRecord++;
		}
		int count = Math.min(Math.min(want, RECORDS_PER_PACKET), records.size());
		byte[] reply = new byte[8 + count * 8];
		reply[0] = (byte) 0x82;
		reply[2] = (byte) count;
		putInt(reply, 3, firstRecord);
		for (int i = 0; i < count; i++) {
			System.arraycopy(records.get(i), 0, reply, 7 + i * 8, 8);
		}
		reply[reply.length - 1] = body[9];
		return reply;
	}

	/**
	 * Firmware-update packet: 0x09, command (4 bytes, low byte first), packet number (4 bytes), 56
	 * data bytes. The acknowledgement has the same layout with the sum of the 64 bytes received in
	 * place of the command, the packet number plus one, and for read-config and update-config the
	 * two config words as its data. Update-APROM data: start address, total length, first 48 bytes
	 * of the image; each following packet (command 0) carries the next 56.
	 */
	private byte[] update(byte[] body) {
		int command = getInt(body, 1);
		byte[] ack = new byte[0x41];
		ack[0] = 0x09;
		switch (command) {
		case 0xAE:// connect
		case 0xA4:// sync packet number
		case 0xA2:// read config
			break;
		case 0xA1:// update config
			config0 = getInt(body, 9);
			config1 = getInt(body, 13);
			break;
		case 0xA0:// update APROM, first packet
			image = new byte[getInt(body, 13)];
			imageLength = 0;
			writeImage(body, 17, 48);
			break;
		case 0x00:// update APROM, next packet
			writeImage(body, 9, 56);
			break;
		default:
			return null;
		}
		int sum = 0;
		for (int i = 1; i < 0x41; i++) {
			sum += body[i] & 0xff;
		}
		putInt(ack, 1, sum);
		putInt(ack, 5, getInt(body, 5) + 1);
		if (command == 0xA1 || command == 0xA2) {
			putInt(ack, 9, config0);
			putInt(ack, 13, config1);
		}
		return ack;
	}

	private void writeImage(byte[] body, int from, int count) {
		count = Math.min(count, image.length - imageLength);
		System.arraycopy(body, from, image, imageLength, count);
		imageLength += count;
	}

	private static int getShort(byte[] b, int i) {
		return (b[i] & 0xff) << 8 | b[i + 1] & 0xff;
	}

	private static int getInt(byte[] b, int i) {
		return b[i] & 0xff | (b[i + 1] & 0xff) << 8 | (b[i + 2] & 0xff) << 16 | (b[i + 3] & 0xff) << 24;
	}

	private static void putInt(byte[] b, int i, int value) {
		b[i] = (byte) value;
		b[i + 1] = (byte) (value >> 8);
		b[i + 2] = (byte) (value >> 16);
		b[i + 3] = (byte) (value >> 24);
	}

	/**
	 * One connection to the band: bytes the app writes to getOutputStream() reach the band, its
	 * replies come out of getInputStream(). Closing ends both.
	 */
	public class Link {

		private final byte[] in = new byte[260];
		private int inCount = 0;
		private byte[] out = new byte[1024];
		private int outStart = 0;
		private int outEnd = 0;
		private boolean closed = false;

		private final OutputStream outputStream = new OutputStream() {
			@Override
			public void write(int b) throws IOException {
				received((byte) b);
			}
		};

		private final InputStream inputStream = new InputStream() {
			@Override
			public int read() throws IOException {
				byte[] b = new byte[1];
				return read(b, 0, 1) == -1 ? -1 : b[0] & 0xff;
			}

			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				synchronized (Link.this) {
					while (outStart == outEnd && !closed) {
						try {
							Link.this.wait();
						} catch (InterruptedException e) {
							throw new IOException(e);
						}
					}
					if (outStart == outEnd) {
						return -1;
					}
					int n = Math.min(len, outEnd - outStart);
					System.arraycopy(out, outStart, b, off, n);
					outStart += n;
					return n;
				}
			}

			@Override
			public int available() {
				synchronized (Link.this) {
					return outEnd - outStart;
				}
			}

			@Override
			public void close() {
				Link.this.close();
			}
		};

		public InputStream getInputStream() {
			return inputStream;
		}

		public OutputStream getOutputStream() {
			return outputStream;
		}

		public synchronized boolean isOpen() {
			return !closed;
		}

		public synchronized void close() {
			closed = true;
			notifyAll();
		}

		private void received(byte b) throws IOException {
			synchronized (in) {
				if (!isOpen()) {
					throw new IOException("connection closed");
				}
				in[inCount++] = b;
				while (inCount > 0) {
					if (in[0] != (byte) 0xAA) {
						drop(1);
						continue;
					}
					if (inCount < 2) {
						return;
					}
					int length = in[1] & 0xff;
					if (inCount < length + 4) {
						return;
					}
					if (in[length + 3] != 0x55 || length == 0 || !checksumHolds(length)) {
						drop(1);
						continue;
					}
					byte[] body = Arrays.copyOfRange(in, 2, length + 2);
					drop(length + 4);
					byte[] reply = answer(body);
					if (reply != null) {
						send(reply);
					}
				}
			}
		}

		/**
		 * A firmware-update packet's checksum leaves out its last data byte, as BluetoothManager
		 * builds it; every other frame's covers the whole body.
		 */
		private boolean checksumHolds(int length) {
			int end = length == 0x41 && in[2] == 0x09 ? length + 1 : length + 2;
			int sum = in[length + 2];
			for (int i = 1; i < end; i++) {
				sum += in[i];
			}
			return (sum & 0xff) == 0;
		}

		private void drop(int count) {
			System.arraycopy(in, count, in, 0, inCount - count);
			inCount -= count;
		}

		private synchronized void send(byte[] body) {
			int length = body.length + 4;
			if (outStart == outEnd) {
				outStart = outEnd = 0;
			}
			if (outEnd + length > out.length) {
				out = Arrays.copyOf(out, Math.max(out.length * 2, outEnd + length));
			}
			int sum = body.length;
			out[outEnd] = (byte) 0xAA;
			out[outEnd + 1] = (byte) body.length;
			for (int i = 0; i < body.length; i++) {
				out[outEnd + 2 + i] = body[i];
				sum += body[i];
			}
			out[outEnd + 2 + body.length] = (byte) -sum;
			out[outEnd + 3 + body.length] = 0x55;
			outEnd += length;
			notifyAll();
		}
	}
}
