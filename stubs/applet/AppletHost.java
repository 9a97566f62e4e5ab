package applet;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.JFrame;

import start.Appx;

/**
 * Stand-in for the web browser that once hosted the Appx applet: puts start.Appx in a
 * frame, answers its parameters from tag=value arguments, then calls init() and start().
 *
 *   java -cp target/classes applet.AppletHost remoteHost=localhost remotePort=8060 ...
 */
public class AppletHost implements AppletStub {
    private Hashtable params = new Hashtable();

    public static void main(String[] args) throws Exception {
        AppletHost host = new AppletHost();
        for (int i = 0; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            if (eq > 0) host.params.put(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
        Appx applet = new Appx();
        applet.setStub(host);
        JFrame frame = new JFrame("Appx applet");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(applet);
        frame.setSize(400, 300);
        frame.setVisible(true);
        applet.init();
        applet.start();
    }

    public String getParameter(String name) {
        return (String) params.get(name);
    }

    public boolean isActive() {
        return true;
    }

    public URL getDocumentBase() {
        return null;
    }

    public URL getCodeBase() {
        return null;
    }

    public AppletContext getAppletContext() {
        return null;
    }

    public void appletResize(int width, int height) {
    }
}
