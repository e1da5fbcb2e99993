/*
 * Builds a three-atom C–C–O molecule and exports it with JpegExport using the option string
 * args[0]. It writes the returned bytes to the file args[1], then reads that file back with
 * JpegImport and prints the atoms and bonds found.
 */
import beldetia.marvin.io.image.exporter.JpegExport;
import beldetia.marvin.io.image.importer.JpegImport;
import beldetia.struc.Molecule;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;

/** Exports ethanol with the options args[0] to the file args[1] and reads it back. */
public class JpegExample {
	public static void main(String[] args) throws Exception {
		Molecule mol = new Molecule();
		mol.addAtom("C", 0, 0);
		mol.addAtom("C", 1.3, 0.75);
		mol.addAtom("O", 2.6, 0);
		mol.addBond(0, 1, 1);
		mol.addBond(1, 2, 1);
		JpegExport export = new JpegExport();
		export.open(args[0], null);
		Files.write(Path.of(args[1]), (byte[]) export.convert(mol));

		Molecule read = new JpegImport().read(new FileInputStream(args[1]));
		// read is null when the JPEG carries no molecule source, as after the option nosource.
		System.out.println(read == null ? "No source in " + args[1] : read.getAtoms() + "\n" + read.getBonds());
	}
}
