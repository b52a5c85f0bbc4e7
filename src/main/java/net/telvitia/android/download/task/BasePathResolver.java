package net.telvitia.android.download.task;

/**
 * Base of the download path resolvers.
 */
public abstract class BasePathResolver implements DownloadPathResolver {
}
