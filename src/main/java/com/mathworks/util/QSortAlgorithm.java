package com.mathworks.util;

/**
 * Sorts strings in place with quicksort, in the order of {@link String#compareTo}.
 */
public class QSortAlgorithm
{
    public void sort(String[] strings)
    {
        sort(strings, 0, strings.length - 1);
    }

    private void sort(String[] a, int low, int high)
    {
        while (low < high) {
            String pivot = a[(low + high) >>> 1];
            int i = low;
            int j = high;
            while (i <= j) {
                while (a[i].compareTo(pivot) < 0)
                    i++;
                while (a[j].compareTo(pivot) > 0)
                    j--;
                if (i <= j) {
                    String t = a[i];
                    a[i] = a[j];
                    a[j] = t;
                    i++;
                    j--;
                }
            }
            // recurse into the smaller part, loop over the larger
            if (j - low < high - i) {
                sort(a, low, j);
                low = i;
            } else {
                sort(a, i, high);
                high = j;
            }
        }
    }
}
