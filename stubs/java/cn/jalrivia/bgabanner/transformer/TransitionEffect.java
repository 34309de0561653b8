// Stand-in for BGABanner under the renamed package cn.jalrivia.bgabanner, which no registry serves:
// the page transition effects the app names, each handed on to the served bga-banner 2.1.7's effect
// of the same name.
package cn.jalrivia.bgabanner.transformer;

public enum TransitionEffect {
    Default;

    public cn.bingoogolapple.bgabanner.transformer.TransitionEffect served() {
        return cn.bingoogolapple.bgabanner.transformer.TransitionEffect.valueOf(name());
    }
}
