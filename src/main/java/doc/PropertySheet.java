package doc;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * The preferences editor: a modal window with one tab per option section
 * and one editor per option (check box, text field or, for an option
 * with a value list, combo box). Save applies the changed values (and
 * writes the preferences file when asked to), Cancel discards them.
 */
public class PropertySheet extends JDialog implements ActionListener {

    /** Write the preferences file on Save. */
    private boolean saveOnOk;

    /** Option index, editor and value shown at start, one of each per option. */
    private Vector indexes = new Vector();
    private Vector editors = new Vector();
    private Vector startValues = new Vector();

    private JButton saveButton = new JButton("Save");
    private JButton cancelButton = new JButton("Cancel");

    /**
     * Show the editor; returns when it is closed.
     *
     * @param saveOnOk   write the preferences file on Save
     * @param editFocus  tag of the option whose tab is shown first, or null
     */
    public PropertySheet(boolean saveOnOk, String editFocus) {
        super((Frame) null, "Preferences", true);
        this.saveOnOk = saveOnOk;
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        JTabbedPane tabs = new JTabbedPane();
        int focusTab = 0;
        Vector sections = new Vector();
        for (int i = 0; i < Globals.getCompleteOptionCount(); i++) {
            if (!sections.contains(Globals.getOptionSection(i))) {
                sections.addElement(Globals.getOptionSection(i));
            }
        }
        for (int s = 0; s < sections.size(); s++) {
            int[] mapping = Globals.getOptionMapping((String) sections.elementAt(s));
            if (mapping == null) {
                continue;
            }
            JPanel panel = new JPanel(new GridBagLayout());
            GridBagConstraints gc = new GridBagConstraints();
            gc.insets = new Insets(2, 4, 2, 4);
            gc.anchor = GridBagConstraints.WEST;
            for (int m = 0; m < mapping.length; m++) {
                int idx = mapping[m];
                String tag = Globals.getOptionTag(idx);
                JLabel label = new JLabel(tag);
                label.setToolTipText(Globals.getOptionDescription(idx));
                gc.gridy = m;
                gc.gridx = 0;
                gc.weightx = 0;
                gc.fill = GridBagConstraints.NONE;
                panel.add(label, gc);
                JComponent editor = createEditor(idx, tag);
                editor.setName(tag);
                editor.setToolTipText(Globals.getOptionDescription(idx));
                editor.setEnabled(Globals.getOptionEditable(idx));
                gc.gridx = 1;
                gc.weightx = 1;
                gc.fill = GridBagConstraints.HORIZONTAL;
                panel.add(editor, gc);
                if (tag.equals(editFocus)) {
                    focusTab = tabs.getTabCount();
                }
            }
            // keep the rows at the top of the tab
            gc.gridy = mapping.length;
            gc.weighty = 1;
            panel.add(new JPanel(), gc);
            tabs.addTab((String) sections.elementAt(s), new JScrollPane(panel));
        }
        if (tabs.getTabCount() > 0) {
            tabs.setSelectedIndex(focusTab);
        }

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        saveButton.addActionListener(this);
        cancelButton.addActionListener(this);
        buttons.add(saveButton);
        buttons.add(cancelButton);
        getContentPane().add(tabs, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(saveButton);
        pack();
        setSize(new Dimension(Math.max(getWidth(), 500), Math.min(getHeight(), 600)));
        setLocationRelativeTo(null);
        setVisible(true);
    }

    /**
     * Make the editor of an option and remember its start value.
     */
    private JComponent createEditor(int idx, String tag) {
        JComponent editor;
        String value;
        String[] list = (String[]) Globals.getOptionDataList(idx);
        if (list != null) {
            JComboBox combo = new JComboBox(list);
            combo.setEditable(Globals.getOptionDataType(idx) == String.class);
            value = Globals.getOptionValueListString(tag, true, false);
            combo.setSelectedItem(value == null ? "" : value);
            editor = combo;
        } else if (Globals.getOptionDataType(idx) == Boolean.class) {
            editor = new JCheckBox("", Globals.getOptionValueBoolean(tag));
        } else {
            // the raw value, so that $(...) tokens stay editable
            Object raw = Globals.getOptionValue(tag);
            value = raw != null ? raw.toString() : Globals.getOptionDefaultValueString(tag);
            editor = new JTextField(value, 20);
        }
        indexes.addElement(Integer.valueOf(idx));
        editors.addElement(editor);
        // what the editor shows: a combo that cannot show the value shows its first entry
        startValues.addElement(getEditorValue(editor));
        return editor;
    }

    /**
     * @return the value that the editor shows now
     */
    private String getEditorValue(JComponent editor) {
        Object value;
        if (editor instanceof JComboBox) {
            JComboBox combo = (JComboBox) editor;
            value = combo.isEditable() ? combo.getEditor().getItem() : combo.getSelectedItem();
        } else if (editor instanceof JCheckBox) {
            value = String.valueOf(((JCheckBox) editor).isSelected());
        } else {
            value = ((JTextField) editor).getText();
        }
        return value == null ? "" : value.toString();
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == saveButton) {
            for (int i = 0; i < editors.size(); i++) {
                JComponent editor = (JComponent) editors.elementAt(i);
                String value = getEditorValue(editor);
                if (value.equals(startValues.elementAt(i))) {
                    continue;
                }
                String tag = Globals.getOptionTag(((Integer) indexes.elementAt(i)).intValue());
                if (editor instanceof JComboBox) {
                    Globals.setOptionListValue(tag, value, false);
                } else {
                    Globals.setOptionValue(tag, value);
                }
            }
            Globals.updateDebugMask();
            if (saveOnOk) {
                Globals.save(null);
            }
        }
        dispose();
    }
}
