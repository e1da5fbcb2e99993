package beldetia.struc;

import java.util.ArrayList;
import java.util.List;

/**
 * A molecule: atoms in 2D, and bonds between two atoms given by their indices.
 */
public class Molecule {
	public record Atom(String symbol, double x, double y) {
	}

	public record Bond(int atom1, int atom2, int order) {
	}

	private final List<Atom> atoms = new ArrayList<>();
	private final List<Bond> bonds = new ArrayList<>();

	/** @return the index of the new atom */
	public int addAtom(String symbol, double x, double y) {
		atoms.add(new Atom(symbol, x, y));
		return atoms.size() - 1;
	}

	public void addBond(int atom1, int atom2, int order) {
		bonds.add(new Bond(atom1, atom2, order));
	}

	public List<Atom> getAtoms() {
		return atoms;
	}

	public List<Bond> getBonds() {
		return bonds;
	}
}
