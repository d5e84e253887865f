/*
 * Wraps a synchronized ArrayList in an Observable so that observers hear about content changes.
 * Mutating methods run under this object's monitor and pass their outcome to listHasChanged. That
 * method marks the Observable changed and calls notifyObservers only when the outcome is true.
 * Read methods delegate straight to the backing list. A Key lookup falls back to a new instance
 * built by reflection from the stored class.
 */
package com.cyvevia.k2.mobile.data;

import com.cyvevia.k2.mobile.syncdata.Key;
import com.cyvevia.k2.mobile.utility.Util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Observable;

/**
 * List that notifies its observers whenever its content changes.
 *
 * @param <E>
 */
public class ObjectList<E> extends Observable implements Iterable<E>, List<E>
{
	
	private static final long serialVersionUID = 8698193943146686498L;
	
	private List<E> mList;
	
	protected Class<E> _class;
	
	public ObjectList(Class<E> clazz)
	{
		mList = Collections.synchronizedList(new ArrayList<E>(20));
		_class = clazz;
	}
	
	@Override
	public synchronized boolean add(E o) 
	{
		return listHasChanged(mList.add(o));
	}

	@Override
	public synchronized boolean addAll(Collection<? extends E> c) 
	{
		return listHasChanged(mList.addAll(c));
	}

	@Override
	public synchronized boolean contains(Object o) 
	{
		return mList.contains(o);
	}
	
	/**
	 * returns the element matching the key, or a new default instance if none is found
	 * 
	 * @param key
	 * @return <E>
	 */
	public synchronized E get(Key key) 
	{
		E result = null;
		
		// ArrayList.indexOf calls key.equals on each element, so a match depends on how Key
		// defines equals against list elements.
		int index = mList.indexOf(key);
		if(index != -1)
		{
			result = mList.get(index);
		}
		else
		{
			try {
				
				// Needs an accessible no-argument constructor; the new instance is not stored, and
				// a reflection failure leaves result null.
				result = _class.newInstance();
				
			} catch (InstantiationException e1) {
				Util.logError(e1);
				
			} catch (IllegalAccessException e1) {
				Util.logError(e1);
			}
		}
		return result;

	}
	

	@Override
	public synchronized boolean remove(Object o) 
	{
		return listHasChanged(mList.remove(o));
	}

	@Override
	public synchronized boolean removeAll(Collection<?> c) 
	{
		return listHasChanged(mList.removeAll(c));
	}
	
	private boolean listHasChanged(boolean normalResult)
	{
		// Observers run synchronously on the calling thread while it still holds this list's
		// monitor, because every caller is synchronized.
		if(normalResult)
		{
			this.setChanged();
			this.notifyObservers();
		}
		return normalResult;
	}
	
	public synchronized List<E> toList()
	{
		// Returns the backing list itself, not a copy; changes made through it reach this list but
		// trigger no notification.
		return mList;
	}

	@Override
	public synchronized Iterator<E> iterator()
	{
		// Changes made through this iterator, the list iterators or subList views also reach the
		// list without any notification.
		return mList.iterator();
	}

	@Override
	public synchronized void clear() 
	{
		mList.clear();
		// Notifies even when the list was already empty.
		listHasChanged(true);
	}

	@Override
	public synchronized boolean containsAll(Collection<?> c) 
	{
		return mList.containsAll(c);
	}

	@Override
	public synchronized boolean isEmpty() 
	{
		return mList.isEmpty();
	}

	@Override
	public synchronized boolean retainAll(Collection<?> c) 
	{
		return listHasChanged(mList.retainAll(c));
	}

	@Override
	public synchronized int size() 
	{
		return mList.size();
	}

	@Override
	public synchronized Object[] toArray() 
	{
		return mList.toArray();
	}

	@Override
	public synchronized <T> T[] toArray(T[] a) 
	{
		return mList.toArray(a);
	}
	
	

	@Override
	public synchronized void add(int index, E element) 
	{
		mList.add(index, element);
		// This overload has no boolean result, so it always notifies; an invalid index throws from
		// the backing list before any notification.
		listHasChanged(true);
	}

	@Override
	public synchronized boolean addAll(int index, Collection<? extends E> c) 
	{
		return listHasChanged(mList.addAll(index, c));
	}

	@Override
	public synchronized E get(int index)
	{
		return mList.get(index);
	}

	@Override
	public synchronized int indexOf(Object o) 
	{
		return mList.indexOf(o);
	}

	@Override
	public synchronized int lastIndexOf(Object o) 
	{
		return mList.lastIndexOf(o);
	}

	@Override
	public synchronized ListIterator<E> listIterator() 
	{
		return mList.listIterator();
	}

	@Override
	public synchronized ListIterator<E> listIterator(int index) 
	{
		return mList.listIterator(index);
	}

	@Override
	public synchronized E remove(int index) 
	{
		E e = mList.remove(index);
		// Always notifies after a removal; a bad index throws first, so observers are not told.
		listHasChanged(true);
		return e;
	}

	@Override
	public synchronized E set(int index, E element) 
	{
		E e = mList.set(index, element);
		// A replacement always notifies, even when the new element equals the old one.
		listHasChanged(true);
		return e;
	}
	

	@Override
	public synchronized List<E> subList(int fromIndex, int toIndex) 
	{
		return mList.subList(fromIndex, toIndex);
	}
	
}
