package com.tt.j2me.helper.framework;

import javax.microedition.rms.RecordStore;

/**
 * Contains methods to read and write data to RecordStore
 */

public final class RecordStoreHelper
{
	/**
	 * This is null until open succeeds. Calls made before then fail inside their try blocks and
	 * are only logged.
	 */
	private RecordStore recordStore;

	/**
	 * opens the record store to read/ write data in it.
	 * 
	 * @param recordStoreName
	 */
	public final void open(String recordStoreName)
	{
		try
		{
			// true creates the store when it does not exist yet.
			recordStore = RecordStore.openRecordStore(recordStoreName, true);
		}
		catch (Exception e)
		{
			System.out.println("Exception at opening RecordStore: "
					+ e.toString());
		}
	}

	/**
	 * closes the open recor store
	 */
	public final void close()
	{
		try
		{
			recordStore.closeRecordStore();
		}
		catch (Exception e)
		{
			System.out.println("Exception at closing RecordStore: "
					+ e.toString());
		}
	}

	/**
	 * adds new record into the record store
	 * 
	 * @param str
	 */
	public final void addRecord(String str)
	{
		// getBytes uses the platform default encoding.
		byte[] bytes = str.getBytes();
		try
		{
			recordStore.addRecord(bytes, 0, bytes.length);
		}
		catch (Exception e)
		{
			System.out.println("Exception at adding data into RecordStore: "
					+ e.toString());
		}
	}

	/**
	 * writes a string in the given slot position
	 * 
	 * @param slot
	 * @param str
	 */
	public final void setRecord(int slot, String str)
	{
		byte[] bytes = str.getBytes();
		try
		{
			// slot is a RecordStore record ID, and record IDs start at 1.
			recordStore.setRecord(slot, bytes, 0, bytes.length);
		}
		catch (Exception e)
		{
			System.out.println("Exception at adding data into RecordStore: "
					+ e.toString());
		}
	}

	/**
	 * reads all the records in the record store. including empty ones
	 * 
	 * @return
	 */
	public final String[] readAllRecords()
	{
		String[] records;
		try
		{
			// The buffer grows only for larger records. Smaller records reuse it, and the length
			// returned by getRecord bounds the string.
			byte[] buffer = new byte[5];
			records = new String[recordStore.getNumRecords()];
			// IDs are read as 1..getNumRecords(). Any ID that is absent throws, and the catch then
			// returns an empty array.
			for (int index = 1, len = records.length; index <= len; index++)
			{
				if (recordStore.getRecordSize(index) > buffer.length)
				{
					buffer = new byte[recordStore.getRecordSize(index)];
				}
				int length = recordStore.getRecord(index, buffer, 0);
				records[index - 1] = new String(buffer, 0, length);
			}
		}
		catch (Exception ex)
		{
			System.out
					.println("Exception at reading all the data from RecordStore = "
							+ ex.toString());
			// Any failure gives an empty array, never null.
			records = new String[0];
		}

		return records;
	}
}
