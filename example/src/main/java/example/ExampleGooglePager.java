package example;

import drarefen.pager.GooglePagerAction;

/**
 * The session-list pager of the example page.
 */
public class ExampleGooglePager extends GooglePagerAction {
	private static final long serialVersionUID = 1L;
}
