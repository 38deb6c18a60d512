package com.syrevik.app.yaodian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.syrevik.app.pojo.CategoryItem;

import java.util.Arrays;

import org.junit.Test;

public class TreeTest {

	/** As CategoryActivity walks it: levels under nodes, a node's parent level, and no successors for a leaf or a stranger. */
	@Test
	public void categoryLevelsAreFoundFromTheRoot() {
		CategoryItem root = new CategoryItem("0", "分类");
		CategoryItem food = new CategoryItem("1", "食品");
		CategoryItem drink = new CategoryItem("2", "饮料");
		CategoryItem tea = new CategoryItem("11", "茶");
		Tree<CategoryItem> tree = new Tree<CategoryItem>(root);
		tree.addLeaf(root, food);
		tree.addLeaf(root, drink);
		tree.addLeaf(food, tea);

		assertEquals(Arrays.asList(food, drink), tree.getSuccessors(root));
		assertEquals(Arrays.asList(tea), tree.getSuccessors(food));
		assertSame(food, tree.getTree(tea).getParent().getHead());
		assertNull(tree.getTree(food).getParent().getParent());
		assertTrue(tree.getSuccessors(tea).isEmpty());
		assertTrue(tree.getSuccessors(new CategoryItem("3", "其他")).isEmpty());
	}
}
