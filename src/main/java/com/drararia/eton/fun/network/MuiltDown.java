/*
 * Downloads one file over HTTP into a folder on external storage using three parallel range
 * requests, and reports to the caller through a Handler. startDown checks the path and storage,
 * then on a worker thread reads the content length, sizes the target file and starts three
 * DownLoadTask runs, each covering a third of the bytes. Each task keeps its resume offset in a
 * text file in the app cache and adds to the shared total. The shared threadcount decides which
 * task sends DOWNLOAD_FINISH with the file path. Progress messages use what 0, and failures use
 * ERROR.
 */
package com.drararia.eton.fun.network;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.drararia.eton.fun.avtivity.DownAppActivity;
import com.drararia.eton.fun.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class MuiltDown {

	public String fileDownPath;
	public int CLIENT = 1; 
	
	public int RING = 2;
	
	protected static final int ERROR = 404;
	public static final int DOWNLOAD_FINISH = 200;
	public int totallen;
	// 已下载的总字节数
	public int total;
	// 停止下载：各线程停止读取，不发送下载完成
	public volatile boolean isStop = false;

	/**
	 * Counts finished download tasks; it is reset to 0 before the tasks start, and the task that
	 * brings it to 3 runs the finish step.
	 */
	public static int threadcount;

	private ProgressBar pb;

	private Handler handler;

	private Context mContext ;

	public MuiltDown(Context context, Handler hand, ProgressBar pbb) {
		this.mContext = context;
		handler = hand;
		pb = pbb;
	}

	/**
	 * An empty path or unmounted storage sends ERROR at once. fileSize is used only to decide
	 * whether an existing file counts as already downloaded.
	 */
	public void startDown(final String path, final int fileSize) {
		if ("".equals(path)) {
			Toast.makeText( mContext, "下载地址出错", Toast.LENGTH_SHORT).show();
			Message msg = new Message();
			msg.what = ERROR;
			handler.sendMessage(msg);
		} else {
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Toast.makeText( mContext, "没有SD卡", Toast.LENGTH_SHORT).show();
				Message msg = new Message();
				msg.what = ERROR;
				handler.sendMessage(msg);
			} else {
				new Thread() {
					public void run() {
						try {
							total = 0;
							URL url = new URL(path);
							HttpURLConnection conn = (HttpURLConnection) url
									.openConnection();
							conn.setRequestMethod("GET");
							conn.setConnectTimeout(50000);
							// 获取下载文件的大小
							totallen = conn.getContentLength();
							pb.setMax(totallen);
							System.out.println("文件大小为" + totallen);
							// 下载文件，并保存在SD卡中
							File fileCach = new File(Environment
									.getExternalStorageDirectory(),"/drarariaCach");
							if(!fileCach.exists()){
								fileCach.mkdir();
							}
							File temp = new File(fileCach,
									getFileName(path));
							fileDownPath = temp.getAbsolutePath();
							LogUtil.logE("down", totallen + "==" + fileSize);

							// 线程的进度文件还在，说明上次下载没有完成
							boolean unfinished = false;
							for (int i = 1; i <= 3; i++) {
								unfinished |= new File(mContext.getCacheDir(), getFileName(path) + i + ".txt").exists();
							}
							if (temp.exists() && totallen == fileSize && !unfinished) { // 判断文件是否存在、大小相等并且已下载完
								Message msg = new Message();
								msg.what = DOWNLOAD_FINISH;
								msg.obj = fileDownPath;
								handler.sendMessage(msg);// 通知UI界面更新界面
								LogUtil.logE("DOWN", "文件已下载，不用再下。");
							} else {
								RandomAccessFile randomfile = new RandomAccessFile(
										temp, "rwd");
								randomfile.setLength(totallen);// 给下载的文件指定分配空间
								randomfile.close();
								int blocksize = totallen / 3;// 设置每条线程的下载的大小
								threadcount = 0; // 初始化线程的个数
								// Example: totallen 1000 gives blocksize 333 and ranges 0–332,
								// 333–665 and 666–1000.
								for (int i = 1; i <= 3; i++) {
									// 设置每条线程下载文件的开始位置
									int startsize = (i - 1) * blocksize;
									int endsize = i * blocksize - 1;
									if (i == 3) { // 如果是最后一条线程，剩余几个字节全部交给最后一条线程来下载
										endsize = totallen;
									}
									// 开启线程来下载文件
									new Thread(new DownLoadTask(i, startsize,
											endsize, path)).start();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							Message msg = new Message();
							msg.what = ERROR;
							handler.sendMessage(msg);// 通知UI界面
						}
					}
				}.start();
			}
		}
	}

	/**
	 * Downloads one byte range into the shared target file, resuming from the offset saved in its
	 * progress file and rewriting that file after every chunk, so an interrupted run can continue.
	 */
	class DownLoadTask implements Runnable {

		private String path;
		private int startsize;
		private int endsize;
		private int id;

		public DownLoadTask(int id, int startsize, int endsize, String path) {
			super();
			this.id = id;
			this.startsize = startsize;
			this.endsize = endsize;
			this.path = path;
		}

		@Override
		public void run() {

			try {
				// 读取缓存文件中保存的当前线程下载的文件的最后一个指针位置
				File idfile = new File(mContext.getCacheDir(),
						getFileName(path) + id + ".txt");
				if (idfile.exists()) {
					FileInputStream fis = new FileInputStream(idfile);
					byte[] result = getBytes(fis);
					// 将字节转成字符串
					String numberstr = new String(result);
					if (numberstr != null && !"".equals(numberstr)) {
						int startposition = Integer.parseInt(numberstr);
						// A saved offset past the range start means those bytes are already
						// written. For range 333–665 with a saved 500, 167 is added to total and
						// the request starts at 500.
						if (startposition > startsize) {
							int currentposition = startposition - startsize;
							setProgreebarProgress(currentposition);
							handler.sendEmptyMessage(0);// 通知UI更新界面
							startsize = startposition; // 改变线程开始下载的位置
						}
					}
				}
				// 先记下开始位置，连接失败时文件也算未下载完
				FileOutputStream startfos = new FileOutputStream(idfile);
				startfos.write((startsize + "").getBytes());
				startfos.close();
				URL url = new URL(path);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(50000);
				// If the saved offset has reached the range end, the start moves one byte back so
				// the Range header still names a non-empty range.
				if (startsize >= endsize) {
					startsize = endsize - 1;
				}
				conn.setRequestProperty("Range", "bytes=" + startsize + "-"
						+ endsize);
				System.out.println("线程id=" + id + "开始位置" + startsize + "结束位置"
						+ endsize);
				RandomAccessFile randomfile = null;
				InputStream is = conn.getInputStream();
				// 设置数据的路径
				File fileCach = new File(Environment
						.getExternalStorageDirectory(),"/drarariaCach");
				File temp = new File(fileCach, getFileName(path));

				randomfile = new RandomAccessFile(temp, "rwd");
				randomfile.seek(startsize);
				byte[] buffer = new byte[1024];
				int len;
				// isStop ends the loop between reads; the task is still counted below, but no
				// finish message is sent while isStop is set.
				while (!isStop && (len = is.read(buffer)) != -1) {
					randomfile.write(buffer, 0, len);
					// 更新主界面的UI
					setProgreebarProgress(len);
					Message msg = Message.obtain();
					msg.arg1 = total;
					msg.arg2 = totallen;
					msg.what = 0;
					handler.sendMessage(msg);// 通知UI界面更新
					// 将进度存入文件
					FileOutputStream idfos = new FileOutputStream(idfile);
					// The pointer after the write is the next offset to fetch, which the resume
					// step reads back.
					idfos.write((randomfile.getFilePointer() + "").getBytes());
					idfos.flush();
					idfos.close();
				}
				randomfile.close();
				is.close();
				System.out.println("线程" + id + "下载完毕");
				// The count is changed under one lock, so only the task that reaches 3 deletes the
				// progress files and reports completion.
				synchronized (DownAppActivity.class) {
					threadcount++;
					if (threadcount >= 3 && !isStop) { // 如果文件都下载完毕了
						System.out.println("所有的线程都执行完毕了");
						for (int i = 1; i <= 3; i++) {
							File deletefile = new File(mContext.getCacheDir(),
									getFileName(path) + i + ".txt");
							System.out.println(i + "删除"
									+ deletefile.delete());
						}
						Message msg = new Message();
						msg.what = DOWNLOAD_FINISH;
						msg.obj = fileDownPath;
						handler.sendMessage(msg);// 通知UI界面更新界面
						return;
					}
				}

			} catch (Exception e) {
				// Any failure, including a saved offset that does not parse, sends ERROR; the
				// progress file keeps its last offset for a later start.
				Message msg = new Message();
				msg.what = ERROR;
				handler.sendMessage(msg);
				e.printStackTrace();
			}
		}

	}

	// 累加已下载的字节数
	private synchronized void setProgreebarProgress(int len) {
		total += len;
	}

	/*
	 * 根据URL得到文件的名称
	 */
	public String getFileName(String path) {
		// Returns everything after the last slash; a path with no slash comes back whole.
		int start = path.lastIndexOf("/") + 1;
		return path.substring(start);
	}

	/*
	 * 讲输入流转成字节数组
	 */
	public static byte[] getBytes(InputStream is) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = is.read(buffer)) != -1) {
			baos.write(buffer, 0, len);
		}
		is.close();
		baos.flush();
		return baos.toByteArray();
	}
}
