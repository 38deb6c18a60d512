package com.syrevik.app.yaodian;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A tree of nodes. Every subtree shares one map from node to its subtree, so a node is found from
 * any of them. Nodes are told apart by equals/hashCode.
 */
public class Tree<T> {

	private T head;
	private Tree<T> parent;
	private ArrayList<Tree<T>> leafs = new ArrayList<Tree<T>>();
	private HashMap<T, Tree<T>> locate;

	public Tree(T head) {
		this(head, null, new HashMap<T, Tree<T>>());
	}

	private Tree(T head, Tree<T> parent, HashMap<T, Tree<T>> locate) {
		this.head = head;
		this.parent = parent;
		this.locate = locate;
		locate.put(head, this);
	}

	/**
	 * Adds leaf under parent, which must already be in the tree.
	 */
	public void addLeaf(T parent, T leaf) {
		Tree<T> tree = locate.get(parent);
		tree.leafs.add(new Tree<T>(leaf, tree, locate));
	}

	public T getHead() {
		return head;
	}

	/**
	 * The subtree under node, or null when node is not in the tree.
	 */
	public Tree<T> getTree(T node) {
		return locate.get(node);
	}

	/**
	 * Null for the root.
	 */
	public Tree<T> getParent() {
		return parent;
	}

	/**
	 * The children of node in the order they were added; empty for a node with none or one not in
	 * the tree.
	 */
	public List<T> getSuccessors(T node) {
		List<T> successors = new ArrayList<T>();
		Tree<T> tree = locate.get(node);
		if (tree != null) {
			for (Tree<T> leaf : tree.leafs) {
				successors.add(leaf.head);
			}
		}
		return successors;
	}
}
