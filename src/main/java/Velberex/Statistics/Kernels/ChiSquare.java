package Velberex.Statistics.Kernels;

/**
 * Chi-Square kernel.
 */
public class ChiSquare implements IKernel{

    @Override
    public double Function(double[] x, double[] y) {
        double total = 0;
        
        for (int i = 0; i < x.length; i++) {
            // When x[i] and y[i] are both 0, the term is 0/0: it adds nothing and is skipped.
            if (x[i] + y[i] != 0)
                total += ((x[i] - y[i]) * (x[i] - y[i]) / (0.5 * (x[i] + y[i])));
        }
        
        return 1 - total;
    }
    
}
