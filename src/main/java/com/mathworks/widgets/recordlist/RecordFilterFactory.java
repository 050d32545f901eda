package com.mathworks.widgets.recordlist;

/**
 * Factory for creating instances of IRecordFilter contributing filters.
 *
 */
public class RecordFilterFactory
{
    /**
     * Sense codes stored in InternalImpl.fSense and switched on in accept(). Any value outside
     * these four makes accept() return true.
     */
    private static final RecordFilterFactory sThis;
    private static final int AND = 0;
    private static final int OR = -1;
    private static final int NOT = -2;
    private static final int CONSTANT = -3;
    private static IRecordFilter sTrueFilter;
    private static IRecordFilter sFalseFilter;

    static
    {
        // static initializations which only need to or can only be done once go here
        sThis = new RecordFilterFactory();
    }

    // No instantiation
    private RecordFilterFactory() { }

    /**
     * Get a constant filter.
     * 
     * @param constant boolean signifying whether the constant filter should return true or false
     * for any record.
     * 
     * @return TheIRecordFilter instance
     */
    public static IRecordFilter getConstantFilter(boolean constant)
    {
        // Both constants are created together, so testing sTrueFilter alone shows whether
        // sFalseFilter is set. Later calls return the same two instances.
        if (sTrueFilter == null)
        {
            // lazy-instantiate the constant filters
            sTrueFilter = getConstantFilterBootstrap(true);
            sFalseFilter = getConstantFilterBootstrap(false);
        }
        return constant ? sTrueFilter : sFalseFilter;
    }

    /**
     * Get an AND filter which contributes record inclusion/exclusion by ANDing the answers from two
     * contributing filters.
     * 
     * @param filter1 IRecordFilter
     * @param filter2 IRecordFilter
     * 
     * @return TheIRecordFilter instance
     */
    public static IRecordFilter getAndFilter(IRecordFilter filter1, IRecordFilter filter2)
    {
        validateArguments(filter1, filter2, AND);
        // InternalImpl is an inner class and needs an enclosing instance, which static methods
        // lack, so sThis supplies it. The true argument is never read for AND, OR or NOT.
        return sThis.new InternalImpl(filter1, filter2, true, AND);
    }

    /**
     * Get an OR filter which contributes record inclusion/exclusion by ORing the answers from two
     * contributing filters.
     * 
     * @param filter1 IRecordFilter
     * @param filter2 IRecordFilter
     * 
     * @return TheIRecordFilter instance
     */
    public static IRecordFilter getOrFilter(IRecordFilter filter1, IRecordFilter filter2)
    {
        validateArguments(filter1, filter2, OR);
        return sThis.new InternalImpl(filter1, filter2, true, OR);
    }

    /**
     * Get a NOT filter which contributes inclusion/exclusion based on NOT the answer of a
     * contributing filter.
     * 
     * @param filter IRecordFilter
     * 
     * @return TheIRecordFilter instance
     */
    public static IRecordFilter getNotFilter(IRecordFilter filter)
    {
        validateArguments(filter, null, NOT);
        return sThis.new InternalImpl(filter, null, true, NOT);
    }

    private static void validateArguments(IRecordFilter filter1,
                                            IRecordFilter filter2,
                                            int sense)
    {
        // Only AND and OR need both operands. NOT needs only filter1, and CONSTANT filters never
        // pass through here.
        boolean twoOperandMethod = (sense == AND) | (sense == OR);

        if (twoOperandMethod)
        {
            if ((filter1 == null) | (filter2 == null))
            {
                throw new IllegalArgumentException(RecordlistResources.getContribFilterError());
            }
        }
        else
        {
            if (filter1 == null)
            {
                throw new IllegalArgumentException(RecordlistResources.getNegatedFilterError());
            }
        }
    }

    private static IRecordFilter getConstantFilterBootstrap(boolean ret)
    {
        return sThis.new InternalImpl(null, null, ret, CONSTANT);
    }

    /**
     * One class for every filter kind. fSense picks the behavior, and filters left unused by that
     * kind stay null.
     */
    class InternalImpl implements IRecordFilter
    {
        private IRecordFilter fFilter1;
        private IRecordFilter fFilter2;
        private boolean fConstant;
        private int fSense;

        private InternalImpl(IRecordFilter f1, IRecordFilter f2, boolean constant, int sense)
        {
            fFilter1 = f1;
            fFilter2 = f2;
            fConstant = constant;
            fSense = sense;
        }

        public boolean accept(Object record)
        {
            // Every case below overwrites this starting value.
            boolean ret = fConstant;

            switch (fSense)
            {
            case CONSTANT:
                ret = fConstant;
                break;

            case AND:
                // The non-short-circuit & calls both filters even when the first rejects the
                // record, so each contributing filter sees every record.
                ret = fFilter1.accept(record) & fFilter2.accept(record);
                break;

            case OR:
                // The non-short-circuit | calls both filters even when the first accepts the
                // record.
                ret = fFilter1.accept(record) | fFilter2.accept(record);
                break;

            case NOT:
                ret = !fFilter1.accept(record);
                break;

            default:
                ret = true;
                break;
            }

            return ret;
        }
    }
}
