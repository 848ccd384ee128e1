/*
 * Orders OrderedRecord instances by ascending sortIndex through a shared stateless INSTANCE; the
 * sign of the difference of the two indexes gives the order.
 */
package app.epg.sync;

import app.tv.player.model.epg.data.db.entity.OrderedRecord;

import java.util.Comparator;

/**
 * Orders records by their sort order, ascending.
 */
public final class ProgramStartComparator implements Comparator<OrderedRecord> {

    public static final ProgramStartComparator INSTANCE = new ProgramStartComparator();

    @Override
    public final int compare(OrderedRecord program1, OrderedRecord program2) {
        return program1.sortIndex - program2.sortIndex;
    }
}
