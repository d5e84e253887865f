/*
 * Keeps SyncBase elements in insertion order in an unbounded LinkedBlockingQueue, while a TreeSet
 * holds the same elements for fast membership tests. The add, remove, removeAll, retainAll and
 * clear methods update both structures. The queue alone answers size, order, iteration and array
 * conversion. Adding an element the set already holds moves it to the tail, so it appears only
 * once. A Key lookup scans the queue and falls back to a fresh instance built by reflection from
 * the stored class.
 */
package com.cyvevia.k2.mobile.data;

import com.cyvevia.k2.mobile.syncdata.Key;
import com.cyvevia.k2.mobile.syncdata.SyncBase;
import com.cyvevia.k2.mobile.utility.Util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.LinkedBlockingQueue;

public class CopyOfObjectList<E extends SyncBase> implements Collection<E>, Iterable<E>
{
	
	private static final long serialVersionUID = 8698193943146686498L;
	
	private LinkedBlockingQueue<E> mQueue;
	/**
	 * A TreeSet orders by compareTo, so membership here is decided by compareTo rather than
	 * equals.
	 */
	private Set<E> _lookupSet;
	
	protected Class<E> _class;
	
	public CopyOfObjectList(Class<E> clazz)
	{
		mQueue = new LinkedBlockingQueue<E>();
		_lookupSet = new TreeSet<E>();
		_class = clazz;
	}
	
	/**
	 *  an element that is already in the list is removed and added again at the end
	 */
	@Override
	public boolean add(E o) 
	{

		// Example: with queue [a, b], add(a) finds that the set rejects a, so remove(a) drops it
		// from both structures; the set then takes it back and the queue ends as [b, a].
		if (!_lookupSet.add(o)) 
		{
			remove(o);
			_lookupSet.add(o);
		}
		
		return mQueue.add(o);
	}

	@Override
	public boolean addAll(Collection<? extends E> c) 
	{
		boolean changed = false;
		for (E e : c)
		{
			changed |= add(e);
		}
		return changed;
	}

	@Override
	public boolean contains(Object o) 
	{
		// TreeSet.contains throws ClassCastException for objects it cannot compare, so other types
		// are answered false before they reach it.
		if (!(o instanceof SyncBase))
		{
			return false;
		}
		return _lookupSet.contains(o);
	}
	
	/**
	 * returns the element with the given key, or a new default instance if none matches
	 */
	public E get(Key key) 
	{
		if (key == null) 
		{
			Util.logError(new Exception("ObjectList.get was called with null key."));
			return null;
		}
		// Scans in queue order, skipping null slots; the first element whose key compares equal is
		// returned.
		for (E cur : mQueue) 
		{
			if (cur != null && cur.getKey().compareTo(key) == 0) 
			{
				return cur;
			}
		}
		try
		{
			// Needs an accessible no-argument constructor; the new instance is not added to the
			// list.
			return _class.newInstance();
		}
		catch (InstantiationException e) 
		{
			Util.logDebug(e);
		} 
		catch (IllegalAccessException e) 
		{
			Util.logDebug(e);
		}
		Util.logError("ObjectList.get couldn't create default class instance");
		return null;
	}
	
	public E remove()
	{
		// Takes the head of the queue and throws NoSuchElementException when the queue is empty.
		SyncBase o =  mQueue.remove();
		_lookupSet.remove(o);
		return (E)o;
	}

	@Override
	public boolean remove(Object o) 
	{
		_lookupSet.remove(o);
		return mQueue.remove(o);
	}

	@Override
	public boolean removeAll(Collection<?> c) 
	{
		_lookupSet.removeAll(c);
		return mQueue.removeAll(c);
	}
	
	public List<E> toList()
	{
		// Builds a copy in queue order, so later changes to the list and the returned copy don't
		// affect each other.
		ArrayList<E> list = new ArrayList<E>();
		for (E object : mQueue) 
		{
			list.add(object);
		}
		return list;
	}

	@Override
	public Iterator<E> iterator() 
	{
		return mQueue.iterator();
	}

	@Override
	public void clear() 
	{
		mQueue.clear();
		_lookupSet.clear();
	}

	@Override
	public boolean containsAll(Collection<?> c) 
	{
		return mQueue.containsAll(c);
	}

	@Override
	public boolean isEmpty() 
	{
		return mQueue.isEmpty();
	}

	@Override
	public boolean retainAll(Collection<?> c) 
	{
		_lookupSet.retainAll(c);
		return mQueue.retainAll(c);
	}

	@Override
	public int size() 
	{
		return mQueue.size();
	}

	@Override
	public Object[] toArray() 
	{
		return mQueue.toArray();
	}

	@Override
	public <T> T[] toArray(T[] a) 
	{
		return mQueue.toArray(a);
	}
}
