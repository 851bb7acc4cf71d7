/*
 * Mutable holder for one card's flip state, order label, container id and index, with the index
 * defaulting to -1.
 */
package common;

public class CardStateData {

	public boolean isFlipped;
	public String orderNumber;
	public int cardContainerId;
	public int cardIndex = -1;

}
