/*
 * Orders mailbox folders for display: folders whose type is "system", ignoring case, come before
 * all others and are ranked by systemFolderOrder, while the rest are sorted by name ignoring case.
 * compare casts both arguments to JsonFolder, compareFolders settles the mixed system and
 * non-system case, and compareWithinType picks the rule for two folders of the same kind.
 */
package de.welsarex.epostapp.tools;

import de.welsarex.epostapp.rest.mailbox.json.JsonFolder;

import java.util.Comparator;

public class FolderComparator implements Comparator {
	@Override
	public int compare(Object lhs, Object rhs) {
		return compareFolders((JsonFolder) lhs, (JsonFolder) rhs);
	}

	public int compareFolders(JsonFolder lhs, JsonFolder rhs) {
		// Example: a system "Sent" folder against a user folder "Archive" returns -1 here, before
		// any names are compared.
		if (isSystemFolder(lhs) && !isSystemFolder(rhs)) {
			return -1;
		} else if (!isSystemFolder(lhs) && isSystemFolder(rhs)) {
			return 1;
		} else {
			return compareWithinType(lhs, rhs);
		}
	}

	private int compareWithinType(JsonFolder lhs, JsonFolder rhs) {
		// A system folder paired with a non-system folder is rejected here rather than ordered.
		if (isSystemFolder(lhs) != isSystemFolder(rhs)) {
			throw new IllegalArgumentException("expected lhs and rhs to be of same type");
		}
		return isSystemFolder(lhs) ? compareSystemFolders(lhs, rhs) : compareByName(lhs, rhs);

	}

	private int compareByName(JsonFolder lhs, JsonFolder rhs) {
		return lhs.getFolderInfo().getName().compareToIgnoreCase(rhs.getFolderInfo().getName());
	}

	private int compareSystemFolders(JsonFolder lhs, JsonFolder rhs) {
		Integer lhsSystemFolderOrder = systemFolderOrder(lhs);
		Integer rhsSystemFolderOrder = systemFolderOrder(rhs);
		// Example: inbox at 0 against trash at 3 gives a negative result, so inbox sorts first.
		return lhsSystemFolderOrder.compareTo(rhsSystemFolderOrder);
	}

	/**
	 * In order of precedence:
	 * <ol>
	 * <li>inbox</li>
	 * <li>drafts</li>
	 * <li>sent</li>
	 * <li>trash</li>
	 * </ol>
	 *
	 * @param folder a system folder
	 * @return order position, where 0 means smallest
	 */
	private int systemFolderOrder(JsonFolder folder) {
		if (hasName(folder, "inbox")) {
			return 0;
		} else if (hasName(folder, "drafts")) {
			return 1;
		} else if (hasName(folder, "sent")) {
			return 2;
		} else if (hasName(folder, "trash")) {
			return 3;
		} else {
			// A system folder with any other name makes the comparison throw, which aborts a sort
			// that meets it.
			throw new IllegalArgumentException("Unknown system folder with name " + folder.getFolderInfo().getName());
		}
	}

	private boolean hasName(JsonFolder folder, String name) {
		return name.equalsIgnoreCase(folder.getFolderInfo().getName());
	}

	private boolean isSystemFolder(JsonFolder folder) {
		return "system".equalsIgnoreCase(folder.getFolderInfo().getType());
	}
}
