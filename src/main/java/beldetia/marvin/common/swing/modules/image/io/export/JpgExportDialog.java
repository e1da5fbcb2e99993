/*
 * Builds a JPG export dialog that stacks size, save-source, quality and save-option panels in one
 * column, building only the quality panel itself from inherited compression-level components.
 */
package beldetia.marvin.common.swing.modules.image.io.export;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class JpgExportDialog extends ImageExportDialog {

    private static final long serialVersionUID = 3944379739764096655L;

    public JpgExportDialog(Window owner) {
        super(owner);

        setTitle("Export as JPG image");

        // Row heights match rows 1 to 4 used below, so a new panel needs a new row spec.
        setLayout(new FormLayout("400px", "120px, 60px, 100px, 40px"));
        CellConstraints cc = new CellConstraints();
        add(createSizePanel(), cc.xy(1, 1));
        add(createSaveSourcePanel(), cc.xy(1, 2));
        add(createQualityPanel(), cc.xy(1, 3));
        add(createSaveOptionPanel(), cc.xy(1, 4));

        // Called only after every panel is added.
        positionDialog();
    }

    protected JPanel createQualityPanel() {
        // Label, 60px field, then a right-aligned comment column.
        JPanel panel = new JPanel(new FormLayout(
                                          "left:120px, fill:60px, right:200px:grow(0.25)",
                                          "top:100px"));
        panel.setBorder(BorderFactory.createTitledBorder("Quality"));
        CellConstraints cc = new CellConstraints();
        panel.add(compressionLevelLabel, cc.xy(1, 1));
        panel.add(compressionLevelTextField, cc.xy(2, 1));
        panel.add(compressionLevelCommentLabel, cc.xy(3, 1));
        return panel;
    }
}
