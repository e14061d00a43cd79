/*
 * Empty class that does not extend BaseParams, so it carries no caching settings.
 */
package app.event;

public class NoopParams {
}
