/*
 * Provides the Swing options dialog for JPEG export, adding a save-source panel and a quality
 * panel to the base image options dialog. The dialog keeps its own quality, validated in
 * focusLost, and restores it if the user cancels. createExportModule then copies that quality and
 * the saveSource flag into a new JpegExport.
 */
package beldetia.marvin.swing.modules;

import beldetia.marvin.io.image.exporter.JpegExport;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class JpegExportOptsDialog extends ImageExportOptsDialog {

	private static final long serialVersionUID = 1L;
	private JTextField qualityField;
	/**
	 * Last accepted quality; qualityField is reset to it when input is rejected.
	 */
	private int quality = 90;

	protected Object createExportModule() {
		JpegExport jpegexport = new JpegExport();
		jpegexport.qualityValue = quality;
		jpegexport.saveSource = saveSource;
		return jpegexport;
	}

	@Override
	protected void showDialog() {
		// Snapshot taken before the dialog runs, so edits accepted during a cancelled session are
		// undone.
		int quality0 = quality;
		super.showDialog();
		if (canceled) {
			quality = quality0;
		}
	}

	protected void addPanels(GridBagLayout gbl, GridBagConstraints gbc, JDialog dlg) {
		gbc.gridy++;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		// The panels go in successive grid rows: save-source first, then quality.
		gbl.setConstraints(addSaveSourcePanel(dlg), gbc);
		gbc.gridy++;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbl.setConstraints(addQualityPanel(dlg), gbc);
	}

	@Override
	public void focusLost(FocusEvent e) {
		super.focusLost(e);
		if (e.getSource() == qualityField) {
			// Unparsable text leaves -1, which then fails the range check.
			double r = -1;
			try {
				r = Double.valueOf(qualityField.getText());
			} catch (NumberFormatException ex) {
				;
			}
			// Fractions are rounded, e.g. "85.6" becomes 86 and the field is rewritten to "86".
			int m = (int) Math.round(r);
			if (m < 0 || m > 100) {
				qualityField.setText(String.valueOf(quality));
				// Marks the rejected input in the base dialog's badvalue flag before the error
				// message is shown.
				badvalue = true;
				JOptionPane.showMessageDialog(dialog, "Quality must be an integer in the range 0...100.", "Invalid value",
						JOptionPane.ERROR_MESSAGE);
			} else {
				quality = m;
				qualityField.setText(String.valueOf(quality));
			}
		}
	}

	protected JPanel addQualityPanel(JDialog dlg) {
		JPanel qp = new JPanel();
		dlg.getContentPane().add(qp);
		qp.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Quality"),
				BorderFactory.createEmptyBorder(0, 5, 5, 5)));
		GridBagLayout gbl = new GridBagLayout();
		qp.setLayout(gbl);
		JLabel l = new JLabel("Value:");
		qp.add(l);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		// The gap applies to the label and the field; it is cleared before the hint column.
		gbc.insets.right = 10;
		gbl.setConstraints(l, gbc);
		qualityField = new JTextField(3);
		qp.add(qualityField);
		qualityField.setText(String.valueOf(quality));
		// Registers this dialog so focusLost validates the field when it loses focus.
		qualityField.addFocusListener(this);
		++gbc.gridx;
		gbl.setConstraints(qualityField, gbc);
		l = new JLabel("Integer between 0 and 100.");
		qp.add(l);
		++gbc.gridx;
		gbc.insets.right = 0;
		gbl.setConstraints(l, gbc);
		l = new JLabel("Higher quality means lower");
		qp.add(l);
		// gridx stays at 2, so the two following hint lines stack under the first hint.
		++gbc.gridy;
		gbl.setConstraints(l, gbc);
		l = new JLabel("compression rate.");
		qp.add(l);
		++gbc.gridy;
		gbl.setConstraints(l, gbc);
		return qp;
	}
}
