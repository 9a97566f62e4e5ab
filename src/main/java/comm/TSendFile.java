/*
 * Receives a file that the server pushes and saves it on the local disk. start() reads the file
 * size and a length-prefixed destination path, then resolves the path: an empty path opens a save
 * dialog, and any other path is expanded through Globals. It then opens the output file, sends a
 * status message, and copies length-prefixed blocks to disk until a zero-length block arrives.
 * Progress reaches the view's status bar both from the copy loop and from a Swing timer, which
 * reads the shared bytesRead, fileSize, dst and sizeString fields. On success the final path goes
 * back to the server, followed by a success status; any exception sends a failure status instead.
 */
package comm;

import comm.msg.MStatus;

import debug.AppxDebug;

import doc.AppxToolkit;
import doc.Globals;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.Timer;

public class TSendFile extends Transaction {
	final public static String what_str =
		"@(#)Appx $Header: /src/cvs/joe/comm/TSendFile.java,v 1.1.2.12 2005/09/23 13:07:28 devuser Exp $";
	final public static byte type = 'G';

	/**
	 * Running total of file bytes written, which the timer also reads to work out the percentage.
	 */
	int bytesRead        = 0;
	String dst;
	int fileSize         = 0;
	int pctComplete      = 0;
	String sizeString;

	private Timer updateTimer;

	public TSendFile() {
		AppxDebug.log(1, "TSendFile Created");
	}

	public void start() throws IOException {
		AppxDebug.log(
			16384,
			"TSendFile.start() Server request to Send a file to the Client",
			1);

		// Each incoming block must be at most 2048 bytes; a longer one makes readFully throw, and
		// the transfer is reported as failed.
		byte[] buf = new byte[2048];

		fileSize = in.readInt();

		// Abbreviates with truncating integer division: 2,500,000 gives "2M" and 1,500 gives "1K",
		// while exactly 1000 stays "1000" because the tests are strict.
		if (fileSize > 1000000)
			sizeString =
				Integer.toString(fileSize / 1000000) + "M";
		else if (fileSize > 1000)
			sizeString = Integer.toString(fileSize / 1000) + "K";
		else
			sizeString = Integer.toString(fileSize);

		int dstLen = in.readInt();
		byte[] dstBuf = new byte[dstLen];
		in.readFully(dstBuf);
		dst = AppxToolkit.byteToString(dstBuf);
		AppxDebug.log(
			16384,
			"TSendFile.start() dst=" + dst,
			1);

		// No destination given: let the user pick where to save
		if (dstLen == 0) {
			JFileChooser chooser = new JFileChooser();
			chooser.rescanCurrentDirectory();
			int retVal = chooser.showDialog(view, "Save");
			if (retVal == JFileChooser.APPROVE_OPTION) {
				dst = chooser.getSelectedFile().toString();
			}
		} else {
			dst = Globals.expandAppxString(dst, true);
		}

		AppxDebug.log(
			16384,
			"TSendFile.start() expanded dst=" + dst,
			1);


		FileOutputStream fileOut = null;
		try {
			fileOut = new FileOutputStream(dst);
			// The acknowledgement is sent only after the output file has opened, and the first
			// block length is read right after it.
			MStatus stat = new MStatus((byte) 3, true);
			stat.write(out);
			// Start reading the actual file stream
			int blockLen = in.readInt();
			
			AppxDebug.log(
				16384,
				"recv: "
					+ dst
					+ ", 0% of "
					+ sizeString
					+ " bytes read",
				1);
			view.setStatusText(
				"recv: "
					+ dst
					+ ", 0% of "
					+ sizeString
					+ " bytes read",
				0);
			view.paint(view.getGraphics());

			// The Swing timer fires every 750 ms on the event thread and refreshes the status bar
			// between the loop's own updates.
			updateTimer = new javax.swing.Timer(750, new TSendFileTimer());
			updateTimer.start();

			int bytesSinceUpdate = 0;
			// The loop's update threshold is about 5% of the file; for example, 1,000,000 bytes
			// gives steps of 50,000, and passing 500 blocks also forces an update.
			int steps = fileSize / 20;
			int blocks = 0;
			boolean done = false;
			while (!done) {
				if (blockLen != 0) {
					in.readFully(buf, 0, blockLen);
					bytesRead += blockLen;
	
					fileOut.write(buf, 0, blockLen);
	
					// Get the next block
					blockLen = in.readInt();
	
					// If this was the last packet then quit
				} else {
					done = true;
					break;
				}

				bytesSinceUpdate += blockLen;

				blocks++;

				if (bytesSinceUpdate > steps || blocks > 500) {
					try {
						pctComplete =
							(int) (((float) bytesRead / fileSize) * 100);
						AppxDebug.log(
							16384,
							"recv: "
								+ dst
								+ ", "
								+ pctComplete
								+ "% of "
								+ sizeString
								+ " bytes read",
							1);
						view.setStatusText(
							"recv: "
								+ dst
								+ ", "
								+ pctComplete
								+ "% of "
								+ sizeString
								+ " bytes read",
							pctComplete);
						view.paint(view.getGraphics());
					} catch (Exception e) {
						System.err.println("e=" + e);
					}
					bytesSinceUpdate = 0;
					blocks = 0;
				}
			}

			updateTimer.stop();

			AppxDebug.log(
				16384,
				"recv: "
					+ dst
					+ ", 100% of "
					+ sizeString
					+ " bytes read",
				1);
			view.setStatusText(
				"recv: "
					+ dst
					+ ", "
					+ 100
					+ "% of "
					+ sizeString
					+ " bytes read",
				100);

			fileOut.close();

			out.writeInt(dst.length());
			out.writeBytes(dst);
			stat = new MStatus((byte) 3, true);
			stat.write(out);
		} catch (Exception e) {
			System.err.println("TSendFile.start() Exception=" + e);
			if (updateTimer != null) updateTimer.stop();
			if (fileOut != null) fileOut.close();
			MStatus stat = new MStatus((byte) 3, false);
			stat.write(out);
		}
	}

	class TSendFileTimer implements ActionListener {	      
		public void actionPerformed(ActionEvent evt) {

			try {
				pctComplete =
					(int) (((float) bytesRead / fileSize) * 100);
				view.setStatusText(
					"recv: "
						+ dst
						+ ", "
						+ pctComplete
						+ "% of "
						+ sizeString
						+ " bytes read",
					pctComplete);
				view.repaint();
			} catch (Exception e) {
				System.err.println("e=" + e);
			}
		}
	}
}
