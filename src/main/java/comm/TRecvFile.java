package comm;

import comm.msg.MStatus;

import debug.AppxDebug;

import doc.AppxToolkit;
import doc.Document;
import doc.Globals;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.Timer;

/**
 * Transaction for the client to send a file to the server. Use this
 * transaction when requested by the server to send a file.
 *
 *
 */
public class TRecvFile extends Transaction {
    int fileSize = 0;

    protected int bytesRead = 0;

    String src;

    int pctComplete = 0;

    String sizeString;

    /**
     * Transaction type
     */
    public static final byte type = 73;

    /**
     * Create a new TRecvFile for Sending a file between client and the AIS
     * network.  This TRecvFile was created because a
     * server has requested a send file. The client side will send a file back to the server.
     */
    public TRecvFile() {
        AppxDebug.log(1, "TRecvFile Created");
    }

    private Timer updateTimer;

    class TRecvFileTimer implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
            try {
                pctComplete = (int) (((float) bytesRead / fileSize) * 100);
                view.setStatusText("send: " + src + ", " + pctComplete +
                                   "% of " + sizeString + " bytes sent",
                                   pctComplete );
                view.repaint();
            } catch (Exception e) {
                System.err.println("e="+e);
            }
        }
    }

    /**
     * Send a file from the client to the server.
     */
    public void start() throws IOException {
       AppxDebug.log(16384,
                      "TRecvFile.start() Server request to Receive a file from the Client",1);
        byte[] buf = new byte[2048];

        int workLen = in.readInt();
        if (workLen == 0) {
            JFileChooser chooser = new JFileChooser();
            chooser.rescanCurrentDirectory();
            Document.setLocked(false);
            int retVal = chooser.showDialog(view, "Open");
            Document.setLocked(true);
            if (retVal == JFileChooser.APPROVE_OPTION) {
                 this.src = chooser.getSelectedFile().toString();
           }

        } else {
            byte[] srcBuf = new byte[workLen];
            in.readFully(srcBuf);
            this.src = AppxToolkit.byteToString(srcBuf);
            AppxDebug.log(16384, "TRecvFile.start() src="+this.src,1);
            this.src = Globals.expandAppxString(this.src,true);
        }

        AppxDebug.log(16384, "TRecvFile.start() expanded src="+this.src,1);

        FileInputStream fi = null;
        try {
            /* Find the size of the file without creating an input stream */
            MStatus stat;
            File srcFile = new File(this.src);
            fileSize = (int) srcFile.length();
            if (fileSize > 1000000) {
                sizeString = Integer.toString(fileSize/1000000)+"M";
            } else if (fileSize > 1000) {
                sizeString = Integer.toString(fileSize/1000)+"K";
            } else {
                sizeString = Integer.toString(fileSize);
            }

            fi = new FileInputStream(this.src);
            stat = new MStatus((byte) 3, true);
            stat.write(out);
            out.writeInt(fileSize);

            AppxDebug.log(16384, "send: " + this.src +
                          ", 0% of " + sizeString + " bytes sent", 1);

            view.setStatusText("send: " + this.src + ", 0% of " +
                               sizeString + " bytes sent", 0);
            view.paint(view.getGraphics());
            workLen = fi.read(buf);

            updateTimer = new Timer(750,new TRecvFileTimer());
            updateTimer.start();

            int bytesSinceUpdate = 0;
            int steps = fileSize/20; /* 5% of the file */
            int blocks = 0;
            while (workLen > 0) {
                out.writeInt(workLen);
                out.write(buf, 0, workLen);
                bytesRead += workLen;
                workLen = fi.read(buf);
                bytesSinceUpdate+=workLen;
                blocks++;
                /* Do the screen updates every 5% or 500 loops */
                if (bytesSinceUpdate > steps || blocks > 500) {
                    try {
                        pctComplete = (int) (((float) bytesRead / fileSize) * 100);
                        AppxDebug.log(16384, "send: " + this.src +
                                      ", " + pctComplete +
                                      "% of " + sizeString + " bytes sent",1);
                        view.setStatusText("send: " + this.src +
                                           ", " + pctComplete +
                                           "% of " + sizeString + " bytes sent",
                                           pctComplete);
                        view.paint(view.getGraphics());
                    } catch (Exception e) {
                        System.err.println("e="+e);
                    }
                    bytesSinceUpdate = 0;
                    blocks = 0;
                }
            }
            out.writeInt(0);

            updateTimer.stop();

            AppxDebug.log(16384, "send: " + this.src + ", 100% of " +
                          sizeString + " bytes sent", 1);
            view.setStatusText("send: " + this.src + ", 100% of " + sizeString +
                               " bytes sent", 100);
            view.paint(view.getGraphics());

            fi.close();
            /* Send the name of the file that was sent */
            out.writeInt(this.src.length());
            out.writeBytes(this.src);
            stat = new MStatus((byte) 3, true);
            stat.write(out);
        } catch (Exception e) {
            if (updateTimer != null) updateTimer.stop();
            if (fi != null) fi.close();
            MStatus stat = new MStatus((byte) 3, false);
            stat.write(out);
        }
    }
    public static final String what_str =
	"@(#)Appx $Header: /src/cvs/joe/comm/TRecvFile.java,v 1.1.2.10 2005/09/23 13:07:28 jdoe Exp $";
}
