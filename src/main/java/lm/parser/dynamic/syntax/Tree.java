package lm.parser.dynamic.syntax;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * This is a fragment under construction. entryNode is the first alternative, lastAlternalive ends
 * the alternative chain, and endPoints are the nodes whose next must be linked to whatever
 * follows.
 */
public class Tree {
	
	private static final Logger log = Logger.getLogger(Tree.class);
	
	private Node entryNode = null;
	private Node lastAlternalive = null;
	
	private ArrayList<Node> endPoints = null;
	
	
	public Tree(Node node) {
		log.debug("New tree");
		this.entryNode = node;
		this.lastAlternalive = node;
		this.endPoints = new ArrayList<Node>();
		endPoints.add(node);
	}

	
	/**
	 * Every current end point is linked to node, which then becomes the only end point.
	 */
	public void addNext(Node node) {
		
		for (int i=0; i < endPoints.size(); i++) {
			Node endNode = endPoints.get(i);
			endNode.setNextNode(node);
		}
		endPoints.clear();
		endPoints.add(node);
	}
	
	public void addNext(Tree tree) {
		
		for (int i=0; i < endPoints.size(); i++) {
			Node endNode = endPoints.get(i);
			endNode.setNextNode(tree.getEntryNode());
		}
		// The end-point list of the given tree is shared with that tree, not copied. A tree linked
		// to itself is a loop, so none of its end points stays open.
		endPoints = tree == this? new ArrayList<Node>(): tree.getEndPoints();
	}
	
	/**
	 * Appends to the end of the alternative chain. The added node also becomes an end point.
	 */
	public void addAlternative(Node node) {
		
		this.lastAlternalive.setAlternativeNode(node);
		this.lastAlternalive = node;
		endPoints.add(node);
	}
	
	public void addAlternative(Tree tree) {
		
		this.lastAlternalive.setAlternativeNode(tree.getEntryNode());
		this.lastAlternalive = tree.getLastAlternalive();
		endPoints.addAll(tree.getEndPoints());
	}
	

	public Node getEntryNode() {
		return entryNode;
	}
	
	public Node getLastAlternalive() {
		return lastAlternalive;
	}
	
	private ArrayList<Node> getEndPoints() {
		return endPoints;
	}
}
