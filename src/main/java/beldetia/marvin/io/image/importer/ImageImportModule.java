/*
 * Reads a molecule back from an image. The subclass extracts the raw source bytes, or null when
 * there are none, and those bytes are parsed as XML. Atom elements anywhere in the document become
 * atoms in document order, and their id attributes are recorded so that each bond's atomRefs2 can
 * be turned back into atom indices. Any XML parse failure is rethrown as an IOException.
 */
package beldetia.marvin.io.image.importer;

import beldetia.struc.Molecule;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Base of the image importers.
 */
public abstract class ImageImportModule {
	protected abstract byte[] readSourceFromImage(InputStream is) throws IOException;

	protected byte[] getStreamData(InputStream is) throws IOException {
		// Reads the stream to its end into one array.
		return is.readAllBytes();
	}

	/** @return the molecule of the image's CML source, or null */
	public Molecule read(InputStream is) throws IOException {
		byte[] source = readSourceFromImage(is);
		if (source == null) {
			return null;
		}
		Element cml;
		try {
			cml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(source))
					.getDocumentElement();
		} catch (Exception e) {
			throw new IOException(e);
		}
		Molecule mol = new Molecule();
		List<String> ids = new ArrayList<>();
		NodeList nodes = cml.getElementsByTagName("atom");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element a = (Element) nodes.item(i);
			// ids grows in step with the atoms, so an id's position in ids equals that atom's
			// index.
			ids.add(a.getAttribute("id"));
			mol.addAtom(a.getAttribute("elementType"), Double.parseDouble(a.getAttribute("x2")),
					Double.parseDouble(a.getAttribute("y2")));
		}
		nodes = cml.getElementsByTagName("bond");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element b = (Element) nodes.item(i);
			String[] refs = b.getAttribute("atomRefs2").split(" ");
			// atomRefs2 holds two ids separated by a space, e.g. "a1 a2", which map to indices 0
			// and 1.
			mol.addBond(ids.indexOf(refs[0]), ids.indexOf(refs[1]), Integer.parseInt(b.getAttribute("order")));
		}
		return mol;
	}
}
