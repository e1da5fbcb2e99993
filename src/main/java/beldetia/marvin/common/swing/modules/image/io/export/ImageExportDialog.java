/*
 * A modal dialog base that collects image width, height, JPEG quality and a save-source flag into
 * public fields. Subclasses lay out the protected panels and then call positionDialog. Save parses
 * all three text fields before it changes any result. A parse failure shows an error, leaves
 * approved false and keeps the dialog open. Cancel closes the dialog with approved false and
 * leaves the results as they were.
 */
package beldetia.marvin.common.swing.modules.image.io.export;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Base of the image export dialogs. Save reads the fields into the public results.
 */
public class ImageExportDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Set by actionPerformed; true only after a Save whose three numbers all parsed.
	 */
	public boolean approved;
	public int imageWidth = 400;
	public int imageHeight = 300;
	public boolean saveSource = true;
	public int compressionLevel = 90;

	protected JLabel compressionLevelLabel = new JLabel("Quality:");
	/**
	 * Field initializers run in textual order, so compressionLevel is already 90 when this text is
	 * built; the same holds for the width, height and checkbox defaults below.
	 */
	protected JTextField compressionLevelTextField = new JTextField("" + compressionLevel);
	protected JLabel compressionLevelCommentLabel = new JLabel("0-100, higher is better");
	private JTextField widthTextField = new JTextField("" + imageWidth);
	private JTextField heightTextField = new JTextField("" + imageHeight);
	private JCheckBox saveSourceCheckBox = new JCheckBox("Save source", saveSource);

	public ImageExportDialog(Window owner) {
		// Application-modal, so setVisible(true) blocks the caller until actionPerformed disposes
		// the dialog.
		super(owner, ModalityType.APPLICATION_MODAL);
	}

	// Each panel's rows and titled border (22px) add up to the row that JpgExportDialog gives it.
	protected JPanel createSizePanel() {
		JPanel panel = new JPanel(new FormLayout("left:120px, fill:60px", "pref, 4px, top:75px"));
		panel.setBorder(BorderFactory.createTitledBorder("Size"));
		CellConstraints cc = new CellConstraints();
		panel.add(new JLabel("Width (pixels):"), cc.xy(1, 1));
		panel.add(widthTextField, cc.xy(2, 1));
		panel.add(new JLabel("Height (pixels):"), cc.xy(1, 3));
		panel.add(heightTextField, cc.xy(2, 3));
		return panel;
	}

	protected JPanel createSaveSourcePanel() {
		JPanel panel = new JPanel(new FormLayout("left:pref", "top:38px"));
		panel.setBorder(BorderFactory.createTitledBorder("Source"));
		panel.add(saveSourceCheckBox, new CellConstraints(1, 1));
		return panel;
	}

	protected JPanel createSaveOptionPanel() {
		JPanel panel = new JPanel(new FormLayout("right:pref:grow, 4px, pref", "fill:18px"));
		panel.setBorder(BorderFactory.createTitledBorder("Save"));
		for (String s : new String[] { "Save", "Cancel" }) {
			JButton button = new JButton(s);
			button.addActionListener(this);
			// Save sits in the growing right-aligned column 1 and Cancel in column 3, after the
			// 4px gap.
			panel.add(button, new CellConstraints(s.equals("Save") ? 1 : 3, 1));
		}
		return panel;
	}

	protected void positionDialog() {
		// pack must come first so the dialog has its final size when it is centred on the owner.
		pack();
		setLocationRelativeTo(getOwner());
	}

	public void actionPerformed(ActionEvent e) {
		// A JButton's action command defaults to its text, so this is true for Save and false for
		// Cancel.
		approved = e.getActionCommand().equals("Save");
		if (approved) {
			try {
				int width = Integer.parseInt(widthTextField.getText());
				int height = Integer.parseInt(heightTextField.getText());
				// compressionLevel is parsed last and nothing is assigned before it, so a bad
				// value in any field leaves every public result unchanged.
				compressionLevel = Integer.parseInt(compressionLevelTextField.getText());
				imageWidth = width;
				imageHeight = height;
			} catch (NumberFormatException ex) {
				approved = false;
				JOptionPane.showMessageDialog(this, "Width, height and quality must be whole numbers.", "Invalid value",
						JOptionPane.ERROR_MESSAGE);
				// Returning before dispose keeps the dialog open for the user to correct the
				// value.
				return;
			}
			// Read only on a successful Save; on Cancel the previous saveSource stays.
			saveSource = saveSourceCheckBox.isSelected();
		}
		dispose();
	}
}
