package settings;

import android.content.Context;

import util.ContextUtils;

public class ContextValueProvider implements ValueProvider
{
	/**
	 * Private context reference.
	 */
	private final Context context;
	
	/**
	 * Private loaded flag.
	 */
	private boolean loaded = false;
	
	/**
	 * Private value string.
	 */
	private String value;
	
	/**
	 * ContextValueProvider constructor.
	 * @param context Context object used to retrieve values.
	 */
	public ContextValueProvider(Context context)
	{
		this.context = context;
	}
	
	@Override
	public String getValue()
	{
		// The value is read lazily on the first call, and the instance has no synchronization
		// around the loaded flag.
		if (!loaded)
		{
			value = ContextUtils.readString(context);
			loaded = true;
		}
		
		// The read happens only once; a null result is cached as loaded too, so a later call never
		// retries the read.
		return value != null ? value : null;
	}
}
