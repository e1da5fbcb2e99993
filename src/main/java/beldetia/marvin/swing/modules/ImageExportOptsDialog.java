/*
 * A base for the option dialogs that build an export module. getExportModule shows a modal dialog
 * and creates the module unless it was cancelled. showDialog places the subclass panels and then a
 * button row in a GridBagLayout. It blocks until the dialog is disposed and restores saveSource if
 * the dialog was cancelled. badvalue marks a rejected field value, and the next OK press only
 * clears it.
 */
package beldetia.marvin.swing.modules;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.Serializable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Base of the image export option dialogs.
 */
public abstract class ImageExportOptsDialog implements FocusListener, ActionListener, Serializable {

	private static final long serialVersionUID = 1L;
	protected JDialog dialog;
	protected boolean canceled;
	protected boolean badvalue;
	protected boolean saveSource = true;

	/** @return the export module, or null if the dialog was canceled */
	public Object getExportModule() {
		showDialog();
		return canceled ? null : createExportModule();
	}

	protected abstract Object createExportModule();

	protected abstract void addPanels(GridBagLayout gbl, GridBagConstraints gbc, JDialog dlg);

	protected void showDialog() {
		// The checkbox updates saveSource at once, so the old value is kept here for a cancel.
		boolean saveSource0 = saveSource;
		// Starts true, so closing the window also counts as a cancel; only OK sets it false.
		canceled = true;
		badvalue = false;
		// Modal, so setVisible(true) below blocks until actionPerformed disposes the dialog.
		dialog = new JDialog((Frame) null, "Export options", true);
		GridBagLayout gbl = new GridBagLayout();
		dialog.getContentPane().setLayout(gbl);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		addPanels(gbl, gbc, dialog);
		JPanel buttons = new JPanel();
		for (String s : new String[] { "OK", "Cancel" }) {
			JButton b = new JButton(s);
			b.addActionListener(this);
			buttons.add(b);
		}
		dialog.getContentPane().add(buttons);
		// The buttons go one row below gbc.gridy as addPanels left it.
		gbc.gridy++;
		gbc.anchor = GridBagConstraints.CENTER;
		gbl.setConstraints(buttons, gbc);
		dialog.pack();
		dialog.setVisible(true);
		if (canceled) {
			saveSource = saveSource0;
		}
	}

	protected JPanel addSaveSourcePanel(JDialog dlg) {
		JPanel p = new JPanel();
		dlg.getContentPane().add(p);
		p.setBorder(BorderFactory.createTitledBorder("Source"));
		JCheckBox cb = new JCheckBox("Save source", saveSource);
		cb.addActionListener(this);
		p.add(cb);
		return p;
	}

	// OK does not close the dialog while a rejected value is flagged, but clears the flag.
	public void actionPerformed(ActionEvent e) {
		// The checkbox's action command is its text, so ok is false for it.
		boolean ok = e.getActionCommand().equals("OK");
		if (e.getSource() instanceof JCheckBox) {
			saveSource = ((JCheckBox) e.getSource()).isSelected();
		} else if (ok && badvalue) {
			badvalue = false;
		} else {
			// Reached for Cancel, or for OK when no bad value is flagged.
			canceled = !ok;
			dialog.dispose();
		}
	}

	public void focusGained(FocusEvent e) {
	}

	public void focusLost(FocusEvent e) {
	}
}
