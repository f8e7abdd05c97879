/*
 * Sends a text message through SmsManager and blocks the caller until Android reports the sending
 * result or the wait times out. sendSync tries the recipients in turn through doSendOnSync4Addr,
 * which builds a BlockSendTask for each address. The task registers an SmsSentReceiver under an
 * action unique to it and sends with a PendingIntent for that action. The receiver completes the
 * task's future, and getResult waits on it and then unregisters the receiver. There is a single
 * shared helper, and its synchronized sendSync runs one sending at a time.
 */
package com.dalrira.android.common.http.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.telephony.SmsManager;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;

public class SMSHelper 
{
	/** logger and debug tag */
	private final static String TAG = "SMSHelper";
	
	/** status codes */
	
	/** ok */
	public final static int OK = 0;              //Activity.RESULT_OK

	/** failed */
	public final static int FAILED = 1;

	/** timeout */
	public final static int TIMEOUT = 2;

	/** canceled */
	public final static int CANCELED = 3;
	
	/** exception */
	public final static int EXCEPTION = 4;       
	
	/** a counter to split receiver identify */
	static AtomicLong counter = new AtomicLong(1);
	
	/** helper instance */
	private static SMSHelper helper = null;
	/** application context */
	private Context context = null;
	
	private SMSHelper(Context context)
	{
		super();
		this.context = context;
	}
	
	/**
	 * Returns the singleton, bound to the application context.
	 * 
	 * @return the singleton
	 * */
	public static synchronized SMSHelper get(Context context)
	{
		// Only the first call's context is kept, reduced to its application context; later calls
		// ignore their argument.
		if(null == helper)
		{
			context = context.getApplicationContext();
			helper = new SMSHelper(context);
		}
		
		return helper;
	}
	
	/**
	 * Sends the message to the recipients one after another and blocks the
	 * thread until one sending succeeds or all are done. The sending counts as
	 * done once the sent broadcast is received.
	 *
	 * @param recipient the recipients
	 * @param content the content
	 * @param timeout the timeout per recipient, in milliseconds
	 * @return send result<p>
	 * OK
	 * <br>FAILED
	 * <br>TIMEOUT
	 * <br>CANCELED
	 * <br>EXCEPTION
	 * */
	public synchronized int sendSync(String recipient[], String content, long timeout)
	{
		// Starts as FAILED, so an empty recipient array returns FAILED; otherwise the last
		// recipient tried decides the result, and a null array ends in the catch as EXCEPTION.
		int result = FAILED;
		
		HttpLOG.d(TAG, "[" + toText(recipient) + "]" +
				       "[" + content + "]" +
				       "[" + timeout + "] send sync ...");
		
		try
		{
			for(int i = 0; i < recipient.length; i++)
			{
				// The loop stops at the first OK; each attempt may wait up to timeout, so three
				// failing recipients can block for about three times timeout.
				if( (result = doSendOnSync4Addr(recipient[i], content, timeout)) == OK)
					break;
			}
		}
		catch(Throwable e)
		{
			HttpLOG.e(TAG, "[" + toText(recipient) + "]" +
					       "[" + content + "]" +
					       "[" + timeout + "] send sync failed(Throwable):" + e.getMessage());
			result = EXCEPTION;
		}
		
		return result;
	}
	
	/**
	 * Joins the non-null recipients with commas for logging; a null array gives an empty string.
	 */
	private String toText(String[] recipient)
	{
		String text = "";
		if(recipient != null)
		{
			StringBuilder sb = new StringBuilder();
			boolean first = true;
			
			for(int i = 0; i < recipient.length; i++)
			{
				if(recipient[i] != null)
				{
					if(first) first = false;
					else sb.append(',');
					
					sb.append(recipient[i]);
				}
			}
			
			text = sb.toString();
		}
		
		return text;
	}
	
	/**
	 * do send
	 */
	private int doSendOnSync4Addr(String addr, String content, long timeout)
	{
		long start = System.currentTimeMillis();
		// Each call builds a fresh task with its own receiver and id; getResult follows execute
		// directly and releases the receiver in its finally block.
		BlockSendTask task = new BlockSendTask(this, context, addr, content);
		
		String id = task.execute();
		int result = task.getResult(timeout, TimeUnit.MILLISECONDS);
		
		long cost = System.currentTimeMillis() - start;
		HttpLOG.i(TAG, "[" + addr + "]" +
				       "[" + content + "]" +
				       "[" + timeout + "] send on sync for addr done(" +
				                          id + "," +
				                          result + "," +
				                          cost + "MS" +
				       ")");
		
		return result;
	}
	
	/**
	 * the block send task encapsulate
	 * */
	static class BlockSendTask extends FutureTask
	{
		final SMSHelper helper;
		
		/** the unique id */
		private String taskId = null;
		
		/** context */
		private Context context = null;
		
		/** recipient */
		private String addr = null;
		
		/** short message sending content */
		private String content = null;
		
		/** the receiver to message sent */
		private SmsSentReceiver receiver = null;
		
		public BlockSendTask(SMSHelper helper, Context context, String addr, String content)
		{
			// Nothing here calls run(), so this Callable stays unused and the future gets its
			// value only through set, from the receiver or from a failed execute.
			super(new Callable<Integer>()
			{
				public Integer call()
				{
					throw new IllegalStateException("this should never be called");
				}
			});
			
			this.helper = helper;
			// The id becomes the receiver's action suffix, so each sent broadcast reaches only the
			// task that sent it.
			this.taskId = "" + counter.getAndIncrement();
			this.context = context;
			this.addr = addr;
			this.content = content;
			receiver = new SmsSentReceiver(helper, taskId)
			{
				protected void onResult(int result)
				{
					BlockSendTask.this.set(result);
				}
			};
		}
		
		/**
		 * do sending message
		 * */
		public String execute() 
		{
			try
			{
				PendingIntent sentPending = PendingIntent.getBroadcast(context, 
                        0, 
                        receiver.getIntent(), 
                        0);
				
				/* the delivery report is not evaluated */
				PendingIntent deliverPending = PendingIntent.getBroadcast(context,
                        0,
                        new Intent(),
                        0);
				
				// Registering before sendTextMessage means the receiver is already listening when
				// the sent broadcast arrives.
				receiver.register(context);
				
				SmsManager manager = SmsManager.getDefault();
				manager.sendTextMessage(addr, 
                        null, 
                        content, 
                        sentPending, 
                        deliverPending);
			}
			catch(Throwable e)
			{
				HttpLOG.e(TAG, "[" + taskId + "]" +
						       "[" + addr + "]" +
						       "[" + content + "] send message failed(Throwable)", e);
				
				// On any send error the receiver is released and the future set to FAILED at once,
				// so getResult returns without waiting out the timeout.
				receiver.unregister(context);
				set(FAILED);
			}
			
			return taskId;
		}

		public int getResult(long timeout, TimeUnit unit)
		{
			/*
			 * waiting on the main thread is not allowed
			 * */
			if(!isDone()) ensureNotOnMainThread();
			
			// The main-thread check is skipped once the task is done, since get then does not
			// block. An interruption leaves CANCELED, a timeout gives TIMEOUT and an
			// ExecutionException gives FAILED.
			int result = CANCELED;
            
            try
			{
                result = (Integer) get(timeout, unit);
			} 
			catch (InterruptedException e)
			{
				HttpLOG.e(TAG, "[taskId:" + taskId + 
						       "] wait future result failed(InterruptedException)", e);
			} 
			catch (TimeoutException e)
			{
				HttpLOG.e(TAG, "[taskId:" + taskId + 
					       "] wait future result failed(TimeoutException)", e);
				
				result = TIMEOUT;
			} 
			catch (ExecutionException e)
			{
				HttpLOG.e(TAG, "[taskId:" + taskId + 
					       "] wait future result failed(ExecutionException)", e);
				
				result = FAILED;
			}
            finally
            {
            	// Runs for every outcome; the registered flag turns this into a no-op when execute
            	// already unregistered.
            	receiver.unregister(context);
            }
			
			return result;
		}

		private void ensureNotOnMainThread()
		{
			Looper looper = Looper.myLooper();
			Looper mainLooper = Looper.getMainLooper();
			
			// myLooper is null on threads without a looper, so those pass; only the main looper's
			// thread throws.
			if(looper != null && looper == mainLooper)
			{
				throw new IllegalStateException(
						"calling on main thread may lead to deadlock and/or ANRs");
			}
		}
	}
	
	/**
	 * send receiver, it's a common be used receiver
	 */
	static abstract class SmsSentReceiver extends BroadcastReceiver
	{
		final SMSHelper helper;
		private final static String ACTION_PREFIX = "com.dalrira.android.SMS_SENT.";
		
		private final String action;
		
		private boolean registered = false;
		
		public SmsSentReceiver(SMSHelper helper, String suffix)
		{
			super();
			this.helper = helper;
			this.action = ACTION_PREFIX + suffix;
		}
		
		public boolean register(Context context)
		{
			boolean result = false;
			if(context != null)
			{
				context.registerReceiver(this, new IntentFilter(action));
				registered = true;
				result = true;
			}
			
			return result;
		}
		
		public void unregister(Context context)
		{
			// unregisterReceiver throws for a receiver that is not registered, so the flag guards
			// repeated or early calls.
			if(context != null && registered)
			{
				registered = false;
				context.unregisterReceiver(this);
			}
		}
		
		public Intent getIntent()
		{
			return new Intent(action);
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// A null intent maps to an empty action and is still evaluated; only an intent whose
			// action is null is logged and ignored.
			String action = (intent == null ? "" : intent.getAction());
			
			if(action != null)
			{
				// Only Activity.RESULT_OK counts as sent; any other result code becomes FAILED.
				switch(getResultCode())
				{
				case Activity.RESULT_OK: onResult(OK); break;
				/*
				 * any other result code counts as a failed sending
				 * */
				default: onResult( FAILED); break;
				}
			}
			else
			{
				HttpLOG.w(TAG, "[" + action + "] unknown action ...");
			}
		}
		
		protected abstract void onResult(int result);
	}
}
