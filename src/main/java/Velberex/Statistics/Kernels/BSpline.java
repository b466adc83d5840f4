package Velberex.Statistics.Kernels;

import Velberex.Math.Special;

/**
 * BSpline kernel.
 * <pre>
 * K(x, y) = Πprod(p = 1 ... d) * B 2n+1(x_p, y_p)
 * - where n is the spline order (usually 3).
 * </pre>
 */
public class BSpline implements IKernel{
    
    private int order;

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * Initializes a new instance of the BSpline kernel class.
     * 
     * @param order The order.
     */
    public BSpline(int order) {
        this.order = order;
    }
    
    @Override
    public double Function(double[] x, double[] y) {
        // The spline degree is 2 * order + 1, so order 3 gives degree 7.
        int n = 2 * order + 1;
        double value = 1;
        
        // This is a product over x.length components, so y must be at least as long. Empty vectors
        // give 1.
        for(int i = 0; i < x.length; i++)
            value *= Special.BSpline(n, x[i] - y[i]);
        
        return value;
    }
    
}
