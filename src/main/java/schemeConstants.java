import java.awt.Color;

/**
 * Debug switch and the colour schemes, indexed by miniPad.scheme: 0 Aqua blue, 1 Sea green,
 * 2 Desert yellow, 3 Sydney pink. Each scheme has a paper colour and a darker one for the rules
 * and shading of a note's style.
 */
public class schemeConstants {

	public static boolean debugOpt = false;

	public static final Color[] paperColors = {
		new Color(204, 236, 255), new Color(204, 255, 221),
		new Color(255, 255, 204), new Color(255, 221, 238) };

	public static final Color[] ruleColors = {
		new Color(140, 190, 230), new Color(130, 205, 150),
		new Color(225, 205, 120), new Color(230, 160, 195) };
}
