package view;

import doc.Globals;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The login dialog: host, port, user and password of a remote server, or the path of
 * a local engine. Connect logs in on a thread of its own; a failed login leaves its
 * message in the status line for another try. The dialog goes away when the session's
 * window opens.
 */
public class UserDialog extends JDialog implements ActionListener {
    private static final long serialVersionUID = 4180334622461577396L;

    private AppxMain appxMain;
    private boolean local;
    private JTextField hostField, portField, userField, pathField;
    private JPasswordField passField;
    private JButton connectButton = new JButton("Connect");
    private JButton prefsButton = new JButton("Preferences");
    private JLabel status = new JLabel(" ");
    private CharView watchedView;

    public UserDialog(AppxMain main, String connectMode) {
        setTitle("APPX Login");
        appxMain = main;
        local = Globals.CONNECT_MODE_LOCAL.equals(connectMode);

        JPanel fields = new JPanel(new GridLayout(0, 2, 4, 4));
        if (local) {
            pathField = addField(fields, "Engine path", new JTextField(AppxMain.path, 24));
        } else {
            hostField = addField(fields, "Host", new JTextField(AppxMain.host, 24));
            portField = addField(fields, "Port", new JTextField(String.valueOf(AppxMain.port)));
            userField = addField(fields, "User", new JTextField(AppxMain.user));
            passField = (JPasswordField) addField(fields, "Password", new JPasswordField());
        }
        JPanel buttons = new JPanel(new FlowLayout());
        buttons.add(connectButton);
        buttons.add(prefsButton);
        connectButton.addActionListener(this);
        prefsButton.addActionListener(this);
        getRootPane().setDefaultButton(connectButton);

        getContentPane().add(fields, BorderLayout.NORTH);
        getContentPane().add(status, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setLocationRelativeTo(null);
        setVisible(true);
    }

    private JTextField addField(JPanel panel, String label, JTextField field) {
        panel.add(new JLabel(label));
        panel.add(field);
        return field;
    }

    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource() == prefsButton) {
            Globals.launchEditor();
            return;
        }
        if (local) {
            AppxMain.path = pathField.getText().trim();
            AppxMain.user = AppxMain.path;
            AppxMain.pass = "any";
            AppxMain.host = "invoke";
        } else {
            AppxMain.host = hostField.getText().trim();
            try {
                AppxMain.port = Integer.parseInt(portField.getText().trim());
            } catch (NumberFormatException e) {
                AppxMain.port = 0;
            }
            AppxMain.user = userField.getText().trim();
            AppxMain.pass = new String(passField.getPassword());
        }
        connectButton.setEnabled(false);
        new Thread(new Runnable() {
            public void run() {
                if (appxMain.connect(UserDialog.this)) dispose();
                else connectButton.setEnabled(true);
            }
        }, "Connect").start();
    }

    /**
     * Show a status line. The status lines of an attempt come when its window exists: the
     * dialog watches it and goes away when it opens (connect only returns at the end of
     * the session when the server loop runs in it).
     */
    public void updateStat(String text) {
        status.setText(text);
        if (CharView.currentView != null && CharView.currentView != watchedView) {
            watchedView = CharView.currentView;
            watchedView.addWindowListener(new WindowAdapter() {
                public void windowOpened(WindowEvent e) {
                    dispose();
                }
            });
        }
    }
}
