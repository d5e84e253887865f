/*
 * Extends the observable list so that each element added through any of the four add methods is
 * first linked to the parent given at construction. setParent picks the link by the parent's
 * runtime type: Shipment, ShipmentPod or ShipmentChange. It does nothing for any other parent.
 * Each link also clears the children-serialized-to-file flag on the parent and, when one is
 * present, on its shipment. Linking happens before the superclass stores the element and notifies
 * observers.
 */
package com.cyvevia.k2.mobile.data;

import com.cyvevia.k2.mobile.syncdata.Shipment;
import com.cyvevia.k2.mobile.syncdata.ShipmentChange;
import com.cyvevia.k2.mobile.syncdata.ShipmentChangeValue;
import com.cyvevia.k2.mobile.syncdata.ShipmentPod;

import java.util.Collection;
import java.util.List;

/**
 * List whose added elements are linked to the given parent object.
 *
 * @param <E>
 * @param <P>
 */
public class ObjectListWithParent<E, P> extends ObjectList<E>
{
	private static final long serialVersionUID = -8335823525964083005L;

	private P _parent = null;

	public ObjectListWithParent(Class<E> tClass, P parent)
	{
		super(tClass);
		_class = tClass;
		_parent = parent;
	}

	@Override
	public boolean add(E object)
	{
		setParent(object);
		return super.add(object);
	}

	@Override
	public void add(int index, E object)
	{
		setParent(object);
		super.add(index, object);
	}

	@Override
	public boolean addAll(Collection<? extends E> objects)
	{
		// Links every element first, then stores them in a single call, so observers get one
		// notification for the whole batch.
		for (E object : objects)
		{
			setParent(object);
		}
		return super.addAll(objects);
	}

	@Override
	public boolean addAll(int index, Collection<? extends E> objects)
	{
		for (E object : objects)
		{
			setParent(object);
		}
		return super.addAll(index, objects);
	}

	public List<E> getObjectItems()
	{
		return toList();
	}

	private void setParent(E object)
	{
		if (_parent instanceof Shipment)
		{
			// Elements of other types, and null elements, are stored without a link.
			if (object instanceof ShipmentParent)
			{
				ShipmentParent parent = (ShipmentParent) object;
				parent.setShipment((Shipment) _parent);
				parent.getShipment().setChildrenSerializedToFile(false);
			}
		}
		else if (_parent instanceof ShipmentPod)
		{
			// Under a ShipmentPod parent every non-null element must be a ShipmentPodParent; any
			// other type makes this cast throw ClassCastException.
			ShipmentPodParent parent = (ShipmentPodParent) object;
			if(parent != null)
			{
				parent.setShipmentPod((ShipmentPod) _parent);
				parent.getShipmentPod().setChildrenSerializedToFile(false);
				if(parent.getShipmentPod().getShipment() != null)
				{
					parent.getShipmentPod().getShipment().setChildrenSerializedToFile(false);
				}
			}
		}
		else if (_parent instanceof ShipmentChange)
		{
			ShipmentChangeValue parent = (ShipmentChangeValue) object;
			if(parent != null)
			{
				parent.setShipmentChange((ShipmentChange) _parent);
				// Copies the change's shipment onto the value so both refer to the same Shipment;
				// that shipment may be null.
				parent.setShipment((parent.getShipmentChange().getShipment()));
				parent.getShipmentChange().setChildrenSerializedToFile(false);
				if(parent.getShipmentChange().getShipment() != null)
				{
					parent.getShipmentChange().getShipment().setChildrenSerializedToFile(false);
				}
			}
		}
	}
	
	@Override
	public String toString()
	{
		// Prints only the element count, for example "3" for three items.
		return String.valueOf(size());
	}
	
}
