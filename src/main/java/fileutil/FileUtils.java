package fileutil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.annotation.Nullable;

import util.Checks;

/** Utilities for dealing with files. */
public class FileUtils
{
	/**
	 * Ensures that the given path is a directory.
	 * @param dir The directory to check.  If it is a file it will be deleted and
	 *            a new directory will be created in its place.
	 * @throws DirectoryException Thrown if the file at the path cannot be
	 * 							   deleted or the directory cannot be created.
	 */
	public static void ensureDirectory(File dir) throws DirectoryException
	{
		if (dir.exists())
		{
			if (dir.isDirectory())
			{
				return;
			}

			// The given path is a file.  Delete it.
			if (!dir.delete())
			{
				throw new DirectoryException(dir.getAbsolutePath(),
                          new DestinationExistsException(dir.getAbsolutePath()));
			}
		}

		// Need to create a new directory.
		if (!dir.mkdirs() && !dir.isDirectory())
		{
			throw new DirectoryException(dir.getAbsolutePath());
		}
	}

	/**
	 * Move (rename) the given source file to a different file name. The
	 * destination file will be overwritten if it exists.
	 *
	 * @param source Source file.
	 * @param dest   File to move/rename source file to.
	 * @throws RenameException Thrown in all error/unexpected cases.
	 */
	public static void moveFile(File source, File dest) throws RenameException
	{
		IOException cause = null;
		Checks.checkNotNull(source);
		Checks.checkNotNull(dest);

		// it is usually not an error for this to fail
		// (i.e. the destination may not exist yet)
		//noinspection ResultOfMethodCallIgnored
		dest.delete();

		if (source.renameTo(dest))
		{
			return; // nothing more to do since we succeeded.
		}

		// determine why the rename failed.
		if (dest.exists())
		{
			cause = new DestinationExistsException(dest.getAbsolutePath());
		}
		else if (source.getParentFile() != null && !source.getParentFile().exists())
		{
			cause = new ParentMissingException(source.getAbsolutePath());
		}
		else if (!source.exists())
		{
			cause = new FileNotFoundException(source.getAbsolutePath());
		}

		throw new RenameException("Unknown error renaming " +
				source.getAbsolutePath() +
				" to " + dest.getAbsolutePath(), cause);
	}

	public static class RenameException extends IOException
	{
		/**
		 * RenameException constructor.
		 * @param msg error message.
		 * @param e underlying cause and sub-error.
		 */
		public RenameException(String msg, @Nullable Throwable e)
		{
			super(msg);
			// initCause accepts null, which is what moveFile passes when no cause was identified.
			initCause(e);
		}
	}

	/**
	 * Extends FileNotFoundException so that callers catching the missing-file case also catch a
	 * missing parent directory.
	 */
	public static class ParentMissingException extends FileNotFoundException
	{
		/**
		 * ParentMissingException constructor.
		 * @param fileName absolute path to filesystem entry with missing parent
		 *                 directory.
		 */
		public ParentMissingException(String fileName)
		{
			super(fileName);
		}
	}

	public static class DestinationExistsException extends IOException
	{
		/**
		 * DestinationExistsException constructor.
		 * @param fileName absolute path to file that already exists.
		 */
		public DestinationExistsException(String fileName)
		{
			super(fileName);
		}
	}

	/**
	 * Exception raised by {@link FileUtils#ensureDirectory(File)}.
	 *
	 */
	public static class DirectoryException extends IOException
	{
		public DirectoryException(String msg)
		{
			super(msg);
		}

		public DirectoryException(String msg, Throwable cause)
		{
			super(msg);
			initCause(cause);
		}
	}
}
