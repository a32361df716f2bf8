package net.zalvetia.entity;

/**
 * An entity that can give its copy in the GWT client's classes (net.zalvetia.gwt.client).
 */
public interface GWTFriendly {

	Object toGWT();
}
